/*
 * Checks StudentPage's paging in sixes: 12 items give 2 pages and 13 give 3, a current page out of
 * range is clamped to 1 or the last page, and page 3 spans items 13 to 18.
 */
package fennoren.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StudentPageTest {

    @Test
    public void pagesOfSixRoundUpAndCurrentPageStaysInRange() {
        assertEquals(2, (int) new StudentPage(12).getPageCount());
        StudentPage page = new StudentPage(13);
        assertEquals(3, (int) page.getPageCount());

        page.setCurrentPage(0);
        assertEquals(1, (int) page.getCurrentPage());
        page.setCurrentPage(4);
        assertEquals(3, (int) page.getCurrentPage());
        assertEquals(13, (int) page.getStartItem());
        assertEquals(18, (int) page.getEndItem());
    }
}
