/*
 * Shows departments fetched from a SOAP web service and lets the user add new ones. On creation
 * the views are bound, and when the device is online DepartmentListAsyncTask sends the stored
 * login and user names to the DepartmentList operation, then fills lvDepartment from the XML
 * reply. The save button and onClickAdd both validate the typed name and run
 * InsertDepartmentAsync. On a non-null reply, that task clears the field and starts a fresh list
 * task. Both tasks write the shared results and pDialog fields. A "type" extra of "new" shows the
 * linear layout and hides the save button, and onClickNext passes that same extra on to the
 * designation screen.
 */
package com.TorleNex.ssa.masters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.TorleNex.ssa.R;
import com.TorleNex.ssa.adapter.DepartmentListAdapter;
import com.TorleNex.ssa.data.DepartmentPojo;
import com.TorleNex.ssa.utils.CommonMethod;
import com.TorleNex.ssa.utils.Constants;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as its own click listener, so taps on btnSave arrive in onClick.
 */
public class DepartMasterActivity extends Activity implements View.OnClickListener {
    private EditText etDepatmentName;
    private ListView lvDepartment;
    private Context mContext;
    /**
     * Raw reply of whichever background call ran last, or null after a failure; both tasks
     * overwrite it.
     */
    private String results;
    /**
     * Replaced by each task's onPreExecute and dismissed in that task's onPostExecute.
     */
    private ProgressDialog pDialog;
    Button btnSave;

    /**
     * Namespace, action and operation used only by the list request; the insert task builds its
     * own local values.
     */
    private String NAMESPACE = "http://tempuri.org/";
    private String SOAP_ACTION = "http://tempuri.org/DepartmentList";
    private String LIST_METHOD_NAME = "DepartmentList";
    /**
     * Row elements from the latest parsed list reply.
     */
    NodeList nodes;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpt_master);
        mContext = this;
        // Runs before the extras are read, so the list fetch starts first and btnSave is already
        // bound when the branch below changes its visibility.
        getViewID();
        Bundle bundle = getIntent().getExtras();
        linearLayout = findViewById(R.id.linearLayout);
        if (bundle != null) {
            String t = bundle.getString("type");
            // Only "new", in any letter case, shows the linear layout and hides the save button;
            // any other value acts like having no extras.
            if (t.equalsIgnoreCase("new")) {
                linearLayout.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    public void toBackDashboard(View view) {
        finish();
    }

    private void getViewID() {
        btnSave = findViewById(R.id.btn_save_dpt_master);
        etDepatmentName = findViewById(R.id.et_dpt_name);
        btnSave.setOnClickListener(this);
        lvDepartment = findViewById(R.id.dept_list);

        // The list is fetched once at start-up. Offline, a toast is shown and the list stays empty
        // until a later successful insert reloads it.
        if (CommonMethod.isOnline(mContext)) {
            new DepartmentListAsyncTask().execute();/// running Master Department Async Task.
        } else {
            Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Validation comes before the network check, so an empty name is reported even when
        // offline.
        if (isValidate()) {
            if (CommonMethod.isOnline(mContext)) {
                // The empty-string argument is ignored; doInBackground reads the name straight
                // from the EditText.
                new InsertDepartmentAsync().execute("");
            } else {
                Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Fails only when the text is empty after trimming; for example "   " is rejected, while " HR
     * " passes and is later sent as "HR".
     */
    private boolean isValidate() {
        if (etDepatmentName.getText().toString().trim().length() == 0) {
            Toasty.info(getApplicationContext(), "Please Enter Department Name !", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void OnBack(View view) {
        finish();
    }

    /**
     * Same checks and task as onClick, for a view wired to this handler by name rather than
     * through the listener.
     */
    public void onClickAdd(View view) {
        if (isValidate()) {
            if (CommonMethod.isOnline(mContext)) {
                new InsertDepartmentAsync().execute("");
            } else {
                Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes type=new so DesignationMasterActivity shows its linear layout and hides its save
     * button; this activity is not finished, so back returns here.
     */
    public void onClickNext(View view) {
        Intent intent = new Intent(this, DesignationMasterActivity.class);
        intent.putExtra("type", "new");
        startActivity(intent);
    }

    /**
     * Fetches the department list for the stored user and binds it to lvDepartment.
     */
    @SuppressLint("InlinedApi")
    private class DepartmentListAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(DepartMasterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. Any exception, whether from preferences, transport, a SOAP
            // fault or the cast below, is logged and turned into a null result.
            try {
                String loginname = CommonMethod.getPrefsData(mContext, Constants.PREF_LOGIN_NAME, "");
                String username = CommonMethod.getPrefsData(mContext, Constants.PREF_USER_NAME, "");

                // The request carries two string parameters, loginname and then username, both
                // read from preferences.
                SoapObject request = new SoapObject(NAMESPACE, LIST_METHOD_NAME);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("loginname");
                pi.setValue(loginname);
                pi.setType(String.class);
                request.addProperty(pi);

                PropertyInfo _pi = new PropertyInfo();
                _pi.setName("username");
                _pi.setValue(username);
                _pi.setType(String.class);
                request.addProperty(_pi);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 encode the parameters in the style .NET web
                // services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);

                // The endpoint is the stored server address placed between the scheme and the
                // service path with the operation query.
                HttpTransportSE _androidhttpTransport = new HttpTransportSE("http://" + CommonMethod.getPrefsData(DepartMasterActivity.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=DepartmentList");

                _androidhttpTransport.call(SOAP_ACTION, soapEnvelope);

                // The list reply is expected as one primitive whose text is an XML payload; a
                // different reply type throws here and ends in null.
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
                results = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
                results = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed before the result is checked, so the dialog goes away on failure too.
            pDialog.dismiss();

            if (result != null) {

                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(result));
                    ArrayList<DepartmentPojo> mArrayList = new ArrayList<>();

                    // Malformed XML raises SAXException, which is only logged, and the adapter
                    // already on the list stays in place.
                    Document doc = db.parse(is);
                    // Each element with this tag becomes one department row.
                    nodes = doc.getElementsByTagName("sharad");

                    // A reply with no rows only shows a toast; any adapter already set is left
                    // unchanged.
                    if (nodes.getLength() == 0) {
                        Toasty.info(getApplicationContext(), "Sorry No Data Found !", Toast.LENGTH_LONG).show();
                    } else {

                        // iterate the departments
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element element = (Element) nodes.item(i);

                            DepartmentPojo departmentPojo = new DepartmentPojo();
                            // Copies the text of the row's first Dept_Name child into the pojo.
                            departmentPojo.setDepartmentName("" + CommonMethod.getCharacterDataFromElement((Element) element.getElementsByTagName("Dept_Name").item(0)));

                            mArrayList.add(departmentPojo);

                        }

                        // A new adapter on each successful load replaces whatever the list showed
                        // before.
                        DepartmentListAdapter departmentListAdapter = new DepartmentListAdapter(mContext, R.layout.departmentlist, mArrayList);
                        lvDepartment.setAdapter(departmentListAdapter);
                    }

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // Reached when doInBackground caught an exception and returned null.
                Toasty.error(mContext, "Response is Null...", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Sends the typed department name to Insert_Department, shows the reply, and reloads the list.
     */
    @SuppressLint("InlinedApi")
    class InsertDepartmentAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DepartMasterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String loginname = CommonMethod.getPrefsData(getBaseContext(), Constants.PREF_LOGIN_NAME, "");
                String username = CommonMethod.getPrefsData(getBaseContext(), Constants.PREF_USER_NAME, "");
                // Read on the worker thread; isValidate has already ensured it is non-empty after
                // trimming.
                String DepartmentName = etDepatmentName.getText().toString().trim();

                // Method, URL and namespace are local here. The SOAP action below is the namespace
                // joined with this method name.
                String METHOD_NAME = "Insert_Department";
                String URL = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "") + "/android.asmx?op=Insert_Department";
                String Namespace = "http://tempuri.org/";

                SoapObject Request = new SoapObject(Namespace, METHOD_NAME);

                PropertyInfo piloginname = new PropertyInfo();
                piloginname.setName("loginname");
                piloginname.setValue(loginname);
                piloginname.setType(String.class);
                Request.addProperty(piloginname);

                PropertyInfo pi_user_name = new PropertyInfo();
                pi_user_name.setName("username");
                pi_user_name.setValue(username);
                pi_user_name.setType(String.class);
                Request.addProperty(pi_user_name);

                PropertyInfo pi_department_name = new PropertyInfo();
                pi_department_name.setName("Department");
                pi_department_name.setValue(DepartmentName);
                pi_department_name.setType(String.class);
                // The third parameter, named Department, carries the trimmed name.
                Request.addProperty(pi_department_name);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                // The debug flag keeps dumps of the raw exchange on the transport; nothing here
                // reads them.
                androidHttpTransport.debug = true;

                String SOAP_ACTION = Namespace + METHOD_NAME;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Unlike the list call, this reply is read as a complex object, and its first
                // property is taken as the message.
                final SoapObject r = (SoapObject) envelope.getResponse();
                // The trimmed text becomes the toast; for example a property "  Saved  " is shown
                // as "Saved".
                results = r.getProperty(0).toString().trim();


            } catch (Exception e) {
                // Unlike in the list task, the exception is not logged here.
                results = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            pDialog.dismiss();
            // Null means the call failed; the field keeps its text so the user can try again.
            if (results == null) {
                Toasty.error(mContext, "Response is Null...", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any non-null reply text is shown as a success toast.
            Toasty.success(mContext, results, Toast.LENGTH_SHORT).show();
            etDepatmentName.setText("");
            // The reload creates a new list task, which opens its own dialog and replaces the
            // adapter.
            new DepartmentListAsyncTask().execute("");

        }
    }
}
