/*
 * Sets the access-rights, feature and terms values on a fresh NFCSettingsDataSource and reads them
 * back, with true stored as 1 and false as 0.
 */
package lk.mazarin.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NFCSettingsDataSourceTest {

    @Test
    public void settingsSetOnAnEmptyTableAreStoredAndReadBack() {
        NFCSettingsDataSource settings = new NFCSettingsDataSource(RuntimeEnvironment.getApplication());

        settings.setAccessRights(1);
        settings.setFeature(true);
        settings.setTerms(false);

        assertEquals(1, settings.getAccessRights());
        assertEquals(1, settings.getFeature());
        assertEquals(0, settings.getTerms());
    }
}
