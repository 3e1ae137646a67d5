/*
 * Checks that breakDownCardList gives an empty result, not null or an exception, for both a null
 * and an empty list.
 */
package lk.mazarin.util;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class CardUtilTest {

    @Test
    public void noCardsGiveNoEmployers() {
        assertTrue(CardUtil.breakDownCardList(null).isEmpty());
        assertTrue(CardUtil.breakDownCardList(new ArrayList<>()).isEmpty());
    }
}
