package fennoren.util;

public class StudentPage {
    //总数
    private Integer sunPage;
    //当前页
    private Integer currentnuber;
    //每页大小
    private Integer everyPage;

    public StudentPage(Integer sunNuber) {
        this.sunPage = sunNuber;//多少个
        this.currentnuber = 1;//当前页
        this.everyPage = 6;//每页多少个
    }
    //页总数
    public Integer getSunNuber() {
        // Rounds up: 13 items at 6 per page gives 3 pages.
        return sunPage % everyPage == 0 ? sunPage / everyPage :
                (sunPage / everyPage + 1);
    }
    //开始
    public Integer getStraPage() {
        // Item positions are 1-based: page 2 covers 7 through 12, and the end can exceed the
        // total.
        return (currentnuber - 1) * everyPage + 1;
    }
    //结束
    public Integer getEndPage() {
        return (currentnuber * everyPage);
    }
    //当前页
    public void setCurrentnuber(Integer currentnuber) {
        Integer c = currentnuber <= 0 ? 1 : currentnuber;
        c = c > getSunNuber() ? getSunNuber() : c;
        this.currentnuber = c;
    }

    public Integer getCurrentnuber() {
        return this.currentnuber;
    }
}
