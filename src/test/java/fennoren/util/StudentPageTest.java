package fennoren.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StudentPageTest {

    @Test
    public void pagesOfSixRoundUpAndCurrentPageStaysInRange() {
        assertEquals(2, (int) new StudentPage(12).getSunNuber());
        StudentPage page = new StudentPage(13);
        assertEquals(3, (int) page.getSunNuber());

        page.setCurrentnuber(0);
        assertEquals(1, (int) page.getCurrentnuber());
        page.setCurrentnuber(4);
        assertEquals(3, (int) page.getCurrentnuber());
        assertEquals(13, (int) page.getStraPage());
        assertEquals(18, (int) page.getEndPage());
    }
}
