/*
 * Robolectric tests of app start. Start.launch goes through the splash to Main, and the bundled
 * database is copied on first start and copied again when the stored version is older. Inflation
 * through ViewPump applies the chosen typeface.
 */
package com.garbeza.hisnalmoslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.internal.FallbackViewCreationInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsThroughSplashToMainListingCategoriesBookmarkedFirst() throws Exception {
        Main main = Start.launch();
        ListView list = main.findViewById(R.id.adkar_listView);
        // Five categories are listed; item 0 has id 3, and row 3 is the morning category.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(3, list.getAdapter().getItemId(0));
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("أذكار الصباح", ((TextView) row.findViewById(R.id.id_dikr)).getText().toString());
    }

    @Test
    public void firstStartCopiesTheDatabaseAndAnOlderVersionIsCopiedAgain() throws Exception {
        // The database file must not exist before the first launch, so that the copy can be
        // observed.
        File file = app.getDatabasePath("data");
        assertFalse(file.exists());
        Start.launch();
        assertTrue(file.exists());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE category SET bookmarked = 1 WHERE id = 27");
        // Setting version 5 marks the copy as older, so the next launch replaces it. Afterwards
        // the version is 6 and exactly one category is bookmarked.
        db.setVersion(5);
        db.close();
        Start.launch();
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(6, db.getVersion());
        assertEquals(1, db.compileStatement("SELECT count(*) FROM category WHERE bookmarked = 1").simpleQueryForLong());
        db.close();
    }

    @Test
    public void inflatingALayoutGoesThroughTheInterceptor() {
        // Index 1 of ViewPump's interceptor list must be the fallback interceptor.
        assertTrue(ViewPump.get().interceptors().get(1) instanceof FallbackViewCreationInterceptor);
        View row = LayoutInflater.from(ViewPumpContextWrapper.wrap(app)).inflate(R.layout.list_category, null);
        TextView title = row.findViewById(R.id.id_dikr);
        // assertSame requires load to return the very Typeface instance the inflated title
        // received for asset 2.
        assertSame(TypefaceUtils.load(app.getAssets(), "2"), title.getTypeface());
    }
}
