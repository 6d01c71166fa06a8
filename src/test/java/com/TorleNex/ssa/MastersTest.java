/*
 * Checks the company, department, designation and shift master screens from the user's side under
 * Robolectric, against the local SOAP service: rows listed, toasts, dialogs, cleared or kept
 * fields and the next screen started. Each test starts its own service on a free port and points
 * the sign-in settings at it. It then either seeds rows straight into the service or saves them
 * through a screen. Background tasks run late on their own threads, so every step that waits on
 * the network is followed by AppStart.waitLoaded, which pumps the main looper until the progress
 * dialog closes.
 */
package com.TorleNex.ssa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TorleNex.ssa.masters.CompanyMasterActivity;
import com.TorleNex.ssa.masters.DepartMasterActivity;
import com.TorleNex.ssa.masters.DesignationMasterActivity;
import com.TorleNex.ssa.masters.EmpListAdapter;
import com.TorleNex.ssa.masters.ShiftMasterActivity;

import asmx.AndroidService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MastersTest {

    /**
     * One service per test; some tests stop it early so that later calls fail.
     */
    private AndroidService service;

    @Before
    public void startService() throws Exception {
        // a task's worker starts a moment after the click handler returns, as it can on a device
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                // The 50 ms pause lets the screen's progress dialog show before any reply; an
                // interrupt only cuts the pause short, and the task still runs.
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            // Results handed back to the main thread wait until a test idles the main looper,
            // which AppStart.waitLoaded does.
            task.run();
        }).start());
        // Port 0 lets the system pick a free port, so each test gets a fresh service with no rows
        // left over from another test.
        service = AndroidService.start(0);
        AppStart.signIn(service);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /* keeps a row in the stand-in as another device of the same login would */
    private void seed(String operation, String... parameters) throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", operation);
        // Flattens everything into name,value pairs with loginname admin and username x in front.
        // For example, seed("Insert_Department", "Department", "First") gives loginname=admin,
        // username=x, Department=First. Values therefore can't contain commas, and parameters must
        // come in pairs, or all[i + 1] runs off the end.
        String[] all = ("loginname," + AppStart.LOGIN_NAME + ",username,x," + String.join(",", parameters)).split(",");
        for (int i = 0; i < all.length; i += 2) {
            PropertyInfo property = new PropertyInfo();
            property.setName(all[i]);
            property.setValue(all[i + 1]);
            request.addProperty(property);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The path /android.asmx and the SOAPAction, the namespace plus the operation name, must
        // be what AndroidService registers and checks, or it answers with a fault.
        new HttpTransportSE("http://127.0.0.1:" + service.getPort() + "/android.asmx").call("http://tempuri.org/" + operation, envelope);
    }

    /**
     * Extras are key, value pairs put on the intent as strings. The screen's first load is waited
     * for before the screen is returned, so its list and toasts are ready to check.
     */
    private Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity activity = AppStart.open(intent);
        AppStart.waitLoaded();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the rendered rows as a List typed as Object, so assertEquals compares it with an
     * expected List by equality.
     */
    private static Object rows(Activity activity, int listId) {
        return AppStart.rows((ListView) activity.findViewById(listId));
    }

    /**
     * Finds the header's back control by position: the first child of the first child of the
     * layout root under android.R.id.content. Moving that control in the layouts breaks the tests
     * that click it.
     */
    private static View headerBack(Activity activity) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void launcherListsCompaniesOfTheLogin() throws Exception {
        // Rows come back in insertion order because AndroidService appends them. Each company row
        // reads "name / address", the texts of its row views joined by AppStart.
        seed("Insert_Company", "CompanyNAme", "Acme", "addresss", "Main Road", "Phoneno", "123");
        seed("Insert_Company", "CompanyNAme", "Zenith", "addresss", "Hill Street", "Phoneno", "456");
        Activity activity = AppStart.launch();
        AppStart.waitLoaded();
        // The launcher activity named by the manifest must be the company screen.
        assertTrue(activity instanceof CompanyMasterActivity);
        assertEquals(Arrays.asList("Acme / Main Road", "Zenith / Hill Street"), rows(activity, R.id.company_list));
    }

    @Test
    public void savingCompanyShowsReplyClearsFieldsAndReloads() throws Exception {
        Activity activity = open(CompanyMasterActivity.class);
        type(activity, R.id.et_company_name, "Acme");
        type(activity, R.id.et_adress, "Main Road");
        type(activity, R.id.et_phone, "123");
        activity.findViewById(R.id.btn_save_company_master).performClick();
        // Saving runs a task, so the toast, the cleared fields and the reloaded list only appear
        // after waiting.
        AppStart.waitLoaded();
        assertEquals("Company Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Concatenating the three texts checks that all of them are empty in one assert.
        assertEquals("", text(activity, R.id.et_company_name) + text(activity, R.id.et_adress) + text(activity, R.id.et_phone));
        assertEquals(Collections.singletonList("Acme / Main Road"), rows(activity, R.id.company_list));
    }

    /* a one-field master lists what is kept, then saves a name: reply toast, field cleared, list reloaded */
    private void listAndSave(Class<? extends Activity> screen, String table, int listId, int fieldId, int saveId) throws Exception {
        // The table name is also the Insert_ parameter and the start of the reply. For Department
        // this seeds Department=First and expects the toast "Department Saved Successfully".
        seed("Insert_" + table, table, "First");
        Activity activity = open(screen);
        assertEquals(Collections.singletonList("First"), rows(activity, listId));
        type(activity, fieldId, "Second");
        activity.findViewById(saveId).performClick();
        AppStart.waitLoaded();
        assertEquals(table + " Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, fieldId));
        // The new name is listed after the seeded one.
        assertEquals(Arrays.asList("First", "Second"), rows(activity, listId));
    }

    @Test
    public void departmentsListAndSave() throws Exception {
        listAndSave(DepartMasterActivity.class, "Department", R.id.dept_list, R.id.et_dpt_name, R.id.btn_save_dpt_master);
    }

    @Test
    public void designationsListAndSave() throws Exception {
        listAndSave(DesignationMasterActivity.class, "Designation", R.id.des_list, R.id.et_designation, R.id.btn_save_designation_master);
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
        Activity company = open(CompanyMasterActivity.class);
        // Each case fills two fields and blanks one. An address of a single space is refused too,
        // so input of only whitespace counts as empty.
        String[][] cases = {{"", "Main Road", "1", "Please Enter Company Name !"},
                {"Acme", " ", "1", "Please Enter Address !"}, {"Acme", "Main Road", "", "Please Enter Phone no. !"}};
        for (String[] c : cases) {
            type(company, R.id.et_company_name, c[0]);
            type(company, R.id.et_adress, c[1]);
            type(company, R.id.et_phone, c[2]);
            // A progress dialog would become the new latest dialog, so finding the same one
            // afterwards shows that no task was started.
            Dialog before = ShadowDialog.getLatestDialog();
            company.findViewById(R.id.btn_save_company_master).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        Activity department = open(DepartMasterActivity.class);
        department.findViewById(R.id.btn_save_dpt_master).performClick();
        assertEquals("Please Enter Department Name !", ShadowToast.getTextOfLatestToast());
        Activity designation = open(DesignationMasterActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        designation.findViewById(R.id.btn_save_designation_master).performClick();
        assertEquals("Please Enter Designation Name !", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noRowsAndNoReplyAreTold() throws Exception {
        open(DepartMasterActivity.class);
        // An empty service gives the department list no rows.
        assertEquals("Sorry No Data Found !", ShadowToast.getTextOfLatestToast());
        open(DesignationMasterActivity.class);
        // shownToastCount counts every toast in this test, so the two opens showed two toasts
        // between them.
        assertEquals(2, ShadowToast.shownToastCount());
        service.stop();
        open(DepartMasterActivity.class);
        // With the service stopped the call fails, and the screen reports it as a null response.
        assertEquals("Response is Null...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveIsToldAndKeepsWhatWasTyped() throws Exception {
        Activity company = open(CompanyMasterActivity.class);
        Activity department = open(DepartMasterActivity.class);
        Activity designation = open(DesignationMasterActivity.class);
        // All three screens finish their first load while the service runs; only then is it
        // stopped, so the saves fail and the loads do not.
        service.stop();
        type(company, R.id.et_company_name, "Acme");
        type(company, R.id.et_adress, "Main Road");
        type(company, R.id.et_phone, "123");
        type(department, R.id.et_dpt_name, "Sales");
        type(designation, R.id.et_designation, "Clerk");
        int[][] saves = {{R.id.btn_save_company_master, R.id.et_company_name}, {R.id.btn_save_dpt_master, R.id.et_dpt_name},
                {R.id.btn_save_designation_master, R.id.et_designation}};
        Activity[] screens = {company, department, designation};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(saves[i][0]).performClick();
            AppStart.waitLoaded();
            assertEquals("Response is Null...", ShadowToast.getTextOfLatestToast());
            // A failed save keeps the typed text instead of clearing it.
            assertFalse(text(screens[i], saves[i][1]).isEmpty());
        }
    }

    @Test
    public void withoutNetworkNothingIsCalled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes CommonMethod.isOnline return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(CompanyMasterActivity.class, DepartMasterActivity.class, DesignationMasterActivity.class)) {
            open(screen);
            assertEquals("No network connection. Please connect with internet", ShadowToast.getTextOfLatestToast());
            // No dialog at all means no task was started for any screen.
            assertNull(ShadowDialog.getLatestDialog());
        }
        Activity designation = open(DesignationMasterActivity.class);
        type(designation, R.id.et_designation, "Clerk");
        designation.findViewById(R.id.btn_save_designation_master).performClick();
        // Five toasts come from four opens plus the save click, so saving also checks the network
        // first.
        assertEquals(5, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setupWizardAddsAndGoesThroughEveryMaster() throws Exception {
        // type=new opens the setup flow, and orgname and phone fill the company fields in advance.
        Activity company = open(CompanyMasterActivity.class, "type", "new", "orgname", "Acme", "phone", "123");
        assertEquals(View.VISIBLE, company.findViewById(R.id.linearLayout).getVisibility());
        // In setup the normal save button is hidden, and the setup bar's children act as back,
        // save and next.
        assertEquals(View.GONE, company.findViewById(R.id.btn_save_company_master).getVisibility());
        assertEquals("Acme123", text(company, R.id.et_company_name) + text(company, R.id.et_phone));
        type(company, R.id.et_adress, "Main Road");
        ((ViewGroup) company.findViewById(R.id.linearLayout)).getChildAt(1).performClick();
        // Child 1 of the setup bar saves the company and reloads the list.
        AppStart.waitLoaded();
        assertEquals(Collections.singletonList("Acme / Main Road"), rows(company, R.id.company_list));

        Class<?>[] wizard = {CompanyMasterActivity.class, DepartMasterActivity.class, DesignationMasterActivity.class, ShiftMasterActivity.class};
        Activity step = company;
        for (int i = 1; i < wizard.length; i++) {
            assertEquals(View.VISIBLE, step.findViewById(R.id.linearLayout).getVisibility());
            ((ViewGroup) step.findViewById(R.id.linearLayout)).getChildAt(2).performClick();
            // Robolectric records started intents without opening them, so each next screen is
            // opened from the recorded intent. Child 2 of the bar is next, and each step must pass
            // type=new on.
            Intent next = shadowOf(step).getNextStartedActivity();
            assertEquals(wizard[i].getName(), next.getComponent().getClassName());
            assertEquals("new", next.getStringExtra("type"));
            step = AppStart.open(next);
            AppStart.waitLoaded();
        }
        // The flow ends on the shift screen, identified by its title.
        assertEquals("Shift Master", step.getTitle().toString());
    }

    @Test
    public void backAsksBeforeExitOnlyInCompanySetup() throws Exception {
        // Way 0 clicks the setup bar's first child, way 1 the header back and way 2 the system
        // back; all three must ask before leaving.
        for (int way = 0; way < 3; way++) {
            Activity company = open(CompanyMasterActivity.class, "type", "new");
            if (way == 0) ((ViewGroup) company.findViewById(R.id.linearLayout)).getChildAt(0).performClick();
            if (way == 1) headerBack(company).performClick();
            if (way == 2) company.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Really Exit?", shadowOf(dialog).getTitle().toString());
            assertFalse(company.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppStart.waitLoaded();
            // The screen finishes only after the positive button is clicked.
            assertTrue(company.isFinishing());
        }
        for (Class<? extends Activity> screen : Arrays.asList(CompanyMasterActivity.class, DepartMasterActivity.class, DesignationMasterActivity.class)) {
            Activity activity = open(screen);
            // Without type=new the setup bar is hidden, and the header back finishes the screen at
            // once.
            assertEquals(View.GONE, activity.findViewById(R.id.linearLayout).getVisibility());
            headerBack(activity).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void employeeListShowsTenRows() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new EmpListAdapter(context));
        // The view is 480 by 4000 px. At density 1 a 48 dp row is 48 px, so 4000 px fits 83 rows.
        // Ten children therefore means the adapter gives ten items, not that the height cut the
        // list.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        assertEquals(10, recyclerView.getChildCount());
        // The tenth row must be 48 dp tall, converted to pixels and rounded as density scaling
        // does.
        assertEquals(Math.round(48 * context.getResources().getDisplayMetrics().density), recyclerView.getChildAt(9).getHeight());
    }
}
