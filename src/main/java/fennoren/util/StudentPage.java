/*
 * Splits a fixed item count into pages of six and keeps a 1-based current page, which
 * setCurrentPage clamps into range and from which the start and end item numbers are computed.
 */
package fennoren.util;

public class StudentPage {
    //总数
    private Integer itemCount;
    //当前页
    private Integer currentPage;
    //每页大小
    private Integer pageSize;

    public StudentPage(Integer itemCount) {
        this.itemCount = itemCount;//多少个
        this.currentPage = 1;//当前页
        this.pageSize = 6;//每页多少个
    }
    //页总数
    public Integer getPageCount() {
        // Rounds up: 13 items give 13/6=2, plus 1 for the remainder, so 3 pages.
        return itemCount % pageSize == 0 ? itemCount / pageSize :
                (itemCount / pageSize + 1);
    }
    //开始
    public Integer getStartItem() {
        return (currentPage - 1) * pageSize + 1;
    }
    //结束
    public Integer getEndItem() {
        return (currentPage * pageSize);
    }
    //当前页
    public void setCurrentPage(Integer currentPage) {
        Integer c = currentPage <= 0 ? 1 : currentPage;
        c = c > getPageCount() ? getPageCount() : c;
        this.currentPage = c;
    }

    public Integer getCurrentPage() {
        return this.currentPage;
    }
}
