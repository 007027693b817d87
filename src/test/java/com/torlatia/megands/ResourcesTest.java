/*
 * Robolectric tests that load the app's compiled resources in an emulated Android runtime and
 * check that they resolve and inflate as declared. One test walks every generated resource id by
 * reflection. The others inflate layouts, menus and preference XML, then check that named views,
 * items and preferences exist with the expected types and titles. All tests read one application
 * context and its Resources, and none depends on another test having run.
 */
package com.torlatia.megands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.*;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyNameOfROpensItsOwnResource() throws Exception {
        // getClasses yields R's public nested classes such as R.string and R.layout. R.styleable
        // is skipped because it holds int[] fields, which getInt cannot read.
        for (Class<?> type : R.class.getClasses()) {
            String kind = type.getSimpleName();
            if (kind.equals("styleable")) continue;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = field.getName();
                // The id must map back to its own type and name. Dots become underscores in R
                // field names, so a style entry "A.B" appears as field A_B and is normalised
                // before comparing.
                assertEquals(kind + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_'));
                // Kinds with no case here, such as layout, id, menu and xml, get only the name
                // check above.
                switch (kind) {
                    case "string": assertFalse(name, res.getString(id).isEmpty()); break;
                    case "array": assertTrue(name, res.getStringArray(id).length > 0); break;
                    // Color and integer values are only required to load without throwing; any
                    // value passes.
                    case "color": res.getColorStateList(id, null); break;
                    // Strictly positive, so a zero or negative dimension fails.
                    case "dimen": assertTrue(name, res.getDimension(id) > 0); break;
                    case "integer": res.getInteger(id); break;
                    case "drawable": assertNotNull(name, res.getDrawable(id, null)); break;
                    case "style":
                        // Each style gets a new theme so attributes from earlier styles cannot
                        // leak in. The style, alone or through its parents, must define
                        // windowBackground.
                        Resources.Theme theme = res.newTheme();
                        theme.applyStyle(id, true);
                        assertTrue(name, theme.resolveAttribute(android.R.attr.windowBackground, new TypedValue(), true));
                        break;
                    default:
                }
            }
        }
    }

    @Test
    public void screensOpenWithTheirViews() {
        // Each row starts with a layout id, followed by runs of a view class and the ids that must
        // be instances of it. For example, the cheatrow row requires cheatDelete and cheatEdit to
        // be Buttons. A row holding only a layout id must just inflate.
        Object[][] screens = {
            {R.layout.about, TextView.class, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.about_versionstring, ImageView.class, R.id.imageView1},
            {R.layout.activity_main},
            {R.layout.cheatedit, EditText.class, R.id.cheatDesc, R.id.cheatCode, CheckBox.class, R.id.cheatEnabled,
                TextView.class, R.id.txtDescription, R.id.txtCode},
            {R.layout.cheatrow, Button.class, R.id.cheatDelete, R.id.cheatEdit},
            {R.layout.cheats, LinearLayout.class, R.id.container, RelativeLayout.class, R.id.relativeLayout01,
                ListView.class, R.id.cheatList, Button.class, R.id.addcheat},
            {R.layout.dialog_slider, TextView.class, R.id.current_value, R.id.min_value, R.id.max_value,
                SeekBar.class, R.id.seek_bar},
            {R.layout.dialog_slider_noimg, TextView.class, R.id.current_value_noimg, R.id.min_value_noimg,
                R.id.max_value_noimg, SeekBar.class, R.id.seek_bar_noimg},
            {R.layout.file_dialog_main, LinearLayout.class, R.id.header, R.id.fdLinearLayoutList,
                R.id.fdLinearLayoutSelect, R.id.fdLinearLayoutCreate, View.class, R.id.adView, TextView.class, R.id.path},
            {R.layout.file_dialog_row, ImageView.class, R.id.fdrowimage, TextView.class, R.id.fdrowtext},
            {R.layout.fragment_list, LinearLayout.class, R.id.footer, Button.class, R.id.btnRescan, GridView.class, R.id.list},
            {R.layout.griditem_rom, ImageView.class, R.id.icon, TextView.class, R.id.title},
            {R.layout.keymap, LinearLayout.class, R.id.keymap_layout, TextView.class, R.id.keymap_desc, R.id.keymap_value},
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Object[] screen : screens) {
            // The FrameLayout parent lets the root's layout params resolve, and attachToRoot false
            // keeps the root unattached.
            View root = inflater.inflate((Integer) screen[0], new FrameLayout(context), false);
            Class<?> kind = null;
            for (Object item : screen) {
                // The class stays in force until the next Class entry. The layout id at index 0 is
                // passed over because kind is still null. A missing id makes findViewById return
                // null, which fails isInstance with the id's entry name as the message.
                if (item instanceof Class) kind = (Class<?>) item;
                else if (kind != null) assertTrue(res.getResourceEntryName((Integer) item), kind.isInstance(root.findViewById((Integer) item)));
            }
        }
        TextView about = inflater.inflate(R.layout.about, null).findViewById(R.id.textView1);
        assertEquals(context.getString(R.string.about), about.getText().toString());
    }

    @Test
    public void menusOpenWithTheirItems() throws Exception {
        // Each row is a menu id followed by pairs of an item id and the string id of its expected
        // title.
        int[][] menus = {{R.menu.activity_collection, R.id.scanner_rescan, R.string.Rescan,
                R.id.scanner_filebrowser, R.string.FileBrowser, R.id.scanner_settings, R.string.Settings},
            {R.menu.activity_main, R.id.load, R.string.Load, R.id.quicksave, R.string.QuickSave, R.id.quickrestore,
                R.string.QuickRestore, R.id.cheats, R.string.Cheats, R.id.settings, R.string.Settings, R.id.savestate,
                R.string.SaveState, R.id.restorestate, R.string.RestoreState, R.id.lid, R.string.LidOpen, R.id.exit, R.string.Exit}};
        Menu menu = null;
        for (int[] items : menus) {
            // PopupMenu supplies a Menu and an inflater. Its anchor view never needs to be
            // attached.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.inflate(items[0]);
            menu = popup.getMenu();
            // i starts at 1 and steps by 2. For the seven-entry activity_collection row, that
            // checks pairs at i = 1, 3 and 5.
            for (int i = 1; i < items.length; i += 2) assertEquals(context.getString(items[i + 1]), menu.findItem(items[i]).getTitle());
        }
        // menu still holds the last menu inflated, activity_main, so that menu must stay last in
        // the array.
        Menu save = menu.findItem(R.id.savestate).getSubMenu();
        Menu restore = menu.findItem(R.id.restorestate).getSubMenu();
        assertNotNull(restore.findItem(R.id.restoreauto));
        for (int slot = 1; slot <= 9; slot++) {
            // Reflection looks up R.id.save1 through save9. Each title must be its digit, and a
            // missing field throws NoSuchFieldException.
            assertEquals("" + slot, save.findItem(R.id.class.getField("save" + slot).getInt(null)).getTitle());
            assertEquals("" + slot, restore.findItem(R.id.class.getField("restore" + slot).getInt(null)).getTitle());
        }
    }

    /**
     * An empty public static activity that Robolectric can instantiate to host the preference XML.
     */
    public static class Settings extends PreferenceActivity {
    }

    @Test
    public void settingsScreensOpen() {
        // create() runs onCreate. Both XML files are then added to one screen, so findPreference
        // searches both.
        PreferenceActivity activity = Robolectric.buildActivity(Settings.class).create().get();
        activity.addPreferencesFromResource(R.xml.settings);
        activity.addPreferencesFromResource(R.xml.keymap);
        CheckBoxPreference haptic = (CheckBoxPreference) activity.findPreference("Haptic");
        assertEquals(context.getString(R.string.Haptic), haptic.getTitle());
        assertEquals(context.getString(R.string.HapticDesc), haptic.getSummary());
        ListPreference language = (ListPreference) activity.findPreference("Language");
        assertEquals(context.getString(R.string.Language), language.getTitle());
        assertEquals(context.getString(R.string.LanguageDesc), language.getSummary());
        assertTrue(Arrays.equals(res.getTextArray(R.array.languages), language.getEntries()));
        assertTrue(Arrays.equals(res.getTextArray(R.array.zerothroughfive), language.getEntryValues()));
        // Every language entry must have a matching value.
        assertEquals(language.getEntries().length, language.getEntryValues().length);
        assertEquals(context.getString(R.string.Touch), activity.findPreference("Touch").getTitle());
    }
}
