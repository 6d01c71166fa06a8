/*
 * Runs the company master screen, which lists companies from a SOAP web service and lets the user
 * add new ones. On start, CompanyListAsync posts the saved login and user names to the host stored
 * under the PREF_USER_IP preference, parses the XML string it gets back into CompanyPojo rows and
 * binds them to the list view. Saving checks the three text fields, then InsertCompanyAsync sends
 * them with the same credentials, shows the server's reply, clears the fields and runs the list
 * task again. An intent extra "type" equal to "new" shows the linearLayout section, hides the save
 * button, prefills name and phone, and makes back ask before closing the task. Both tasks share
 * the pDialog and results fields.
 */
package com.TorleNex.ssa.masters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.TorleNex.ssa.R;
import com.TorleNex.ssa.adapter.CompanyListAdapter;
import com.TorleNex.ssa.data.CompanyPojo;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as the click listener for the save button only, since getViewID registers it on no other
 * view.
 */
public class CompanyMasterActivity extends Activity implements View.OnClickListener {

    /*Declaration of global variable*/

    private String results;
    Button btnSave;
    private EditText etCompanyName, etCompanyAddress, etCompanyPhone;
    private ListView lvCompany;
    private Context mContext;
    /**
     * Each task creates a new dialog here in onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;
    //web services call
    public String URL;
    private String INSERT_SOAP_ACTION = "http://tempuri.org/Insert_Company";
    private String INSERT_METHOD_NAME = "Insert_Company";
    private String NAMESPACE = "http://tempuri.org/";
    private String SOAP_ACTION = "http://tempuri.org/CompanyList";
    private String LIST_METHOD_NAME = "CompanyList";

    /**
     * Holds the "sharad" elements from the last list response that parsed.
     */
    NodeList nodes;
    /**
     * Starts as the text "null", not a null reference, so the back handlers can call
     * equalsIgnoreCase when no extras were passed; only "new" in any letter case turns on the
     * setup behaviour.
     */
    String value="null";
    private LinearLayout linearLayout;

    /*Method for get values from xml file */
    public static String getCharacterDataFromElement(Element e) {

        if (e != null && e.hasChildNodes()) {
            Node child = e.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) return child.getNodeValue();
                child = child.getNextSibling();
            }
        }
        return "";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewID must run before the bundle check below, because that check sets btnSave and
        // the text fields.
        setContentView(R.layout.activity_company_master);
        mContext = this;
        getViewID();
        Bundle bundle = getIntent().getExtras();
        linearLayout = findViewById(R.id.linearLayout);
        if (bundle != null) {
            value = bundle.getString("type");
            // Setup mode fills only name and phone from the "orgname" and "phone" extras; the
            // address is left for the user to type.
            if(value.equalsIgnoreCase("new")){
                linearLayout.setVisibility(View.VISIBLE);
                 btnSave.setVisibility(View.GONE);
                etCompanyName.setText(bundle.getString("orgname"));
                etCompanyPhone.setText(bundle.getString("phone"));
            }else {
                linearLayout.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
            }

        }else {
            linearLayout.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
        }
        //preference value
        URL = "http://" + CommonMethod.getPrefsData(mContext, Constants.PREF_USER_IP, "")+ "/android.asmx?op=CompanyList";
    }

    /**
     * Behaves the same as onBackPressed: in setup mode, confirming calls finishAffinity, which
     * also closes the activities below this one that share its affinity, while normal mode just
     * finishes this screen.
     */
    public void toBackDashboard(View view){
        if(value.equalsIgnoreCase("new")){
              /*Alert dialop for back*/
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            finishAffinity();
                        }
                    }).create().show();

        }else {
               finish();
        }
    }

    // Get View ID from xml file
    private void getViewID() {
        btnSave = findViewById(R.id.btn_save_company_master);
        etCompanyName = findViewById(R.id.et_company_name);
        etCompanyAddress = findViewById(R.id.et_adress);
        etCompanyPhone = findViewById(R.id.et_phone);
        btnSave.setOnClickListener(this);
        lvCompany = findViewById(R.id.company_list);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views and URL already exist when the list task starts;
        // offline, the list stays empty and only a toast appears.
        if (CommonMethod.isOnline(mContext)) {
            new CompanyListAsync().execute("");
        } else {
            Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onBackPressed() {
        if(value.equalsIgnoreCase("new")){
            /*Alert dialop for back*/
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            finishAffinity();
                        }
                    }).create().show();

        }else {
            finish();
        }

    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Nothing is sent unless every field passes isValidate; the network check comes second, so
        // the user sees a field message before a connection message.
        if (isValidate()) {
            if (CommonMethod.isOnline(mContext)) {
                new InsertCompanyAsync().execute("");
            } else {
                Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Checks name, then address, then phone, and stops at the first one that is empty after
     * trimming, so text made only of spaces counts as empty and one toast shows at a time.
     */
    private boolean isValidate() {
        if (etCompanyName.getText().toString().trim().length() == 0) {
            Toasty.info(getApplicationContext(), "Please Enter Company Name !", Toast.LENGTH_LONG).show();
            return false;
        } else if (etCompanyAddress.getText().toString().trim().length() == 0) {
            Toasty.info(getApplicationContext(), "Please Enter Address !", Toast.LENGTH_LONG).show();
            return false;
        } else if (etCompanyPhone.getText().toString().trim().length() == 0) {
            Toasty.info(getApplicationContext(), "Please Enter Phone no. !", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Unlike toBackDashboard, this always asks for confirmation and always calls finishAffinity,
     * whatever the mode.
     */
    public void OnBack(View view)
    {
        new AlertDialog.Builder(this)
                .setTitle("Really Exit?")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        finishAffinity();
                    }
                }).create().show();
    }

    /**
     * Takes the same validate, check online, then insert path as the save button's onClick.
     */
    public void onClickAdd(View view){
        if (isValidate()) {
            if (CommonMethod.isOnline(mContext)) {
                new InsertCompanyAsync().execute("");
            } else {
                Toasty.info(mContext, "No network connection. Please connect with internet", Toast.LENGTH_LONG).show();

            }
        }
    }

    public void onClickNext(View view){
        Intent intent=new Intent(CompanyMasterActivity.this, DepartMasterActivity.class);
        // Hands the same "new" type extra to the department screen that this screen reads in
        // onCreate.
        intent.putExtra("type","new");
        startActivity(intent);

    }

    @SuppressLint("InlinedApi")
    private class CompanyListAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CompanyMasterActivity.this,  ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                //Input values
                String LoginName = CommonMethod.getPrefsData(mContext,
                        Constants.PREF_LOGIN_NAME, "");
                String UserName = CommonMethod.getPrefsData(mContext,
                        Constants.PREF_USER_NAME, "");

                SoapObject Request = new SoapObject(NAMESPACE,
                        LIST_METHOD_NAME);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("loginname");
                pi.setValue(LoginName);
                pi.setType(String.class);
                Request.addProperty(pi);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("username");
                pi2.setValue(UserName);
                pi2.setType(String.class);
                Request.addProperty(pi2);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // The ksoap2 dotNet flag changes how parameters are namespaced, for services
                // hosted on .NET.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL);
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

                // The service returns its XML as one string, so the reply is cast to
                // SoapPrimitive; a failed call, cast or null reply lands in the catch and sets
                // results to null.
                SoapPrimitive response = (SoapPrimitive) soapEnvelope
                        .getResponse();
                results = response.toString();
                Log.i(getClass().getName(), "result... " + results);
            } catch (Exception ex) {
                ex.printStackTrace();
                results = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A null result from doInBackground means some step of the call failed, so nothing is
            // parsed and an error toast appears.
            if (result != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db;

                try {
                    db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(result));

                    ArrayList<CompanyPojo> companyPojoArrayList = new ArrayList<>();
                    CompanyPojo companyPojo;
                    Document doc = db.parse(is);

                    // Each "sharad" element is one company row, read from its CompanyName and
                    // Address children; a missing child gives item(0) null, which the helper turns
                    // into "".
                    nodes = doc.getElementsByTagName("sharad");

                    // With no matching elements the adapter is not replaced, so any list already
                    // shown stays visible.
                    if (nodes.getLength() != 0) {
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element e = (Element) nodes.item(i);
                            companyPojo = new CompanyPojo();
                            companyPojo.setCompanyName(""
                                    + getCharacterDataFromElement((Element) e
                                    .getElementsByTagName(
                                            "CompanyName").item(0)));
                            companyPojo.setAddress(""
                                    + getCharacterDataFromElement((Element) e
                                    .getElementsByTagName(
                                            "Address").item(0)));
                            companyPojoArrayList.add(companyPojo);
                        }
                        CompanyListAdapter companyListAdapter = new CompanyListAdapter(mContext, R.layout.companylist, companyPojoArrayList);
                        lvCompany.setAdapter(companyListAdapter);

                    }

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toasty.error(mContext, "Response is Null...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("InlinedApi")
    class InsertCompanyAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CompanyMasterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the same preference keys as the list task, with "" when a value is missing.
                String LoginName = CommonMethod.getPrefsData(getBaseContext(), Constants.PREF_LOGIN_NAME, "");
                String UserName = CommonMethod.getPrefsData(getBaseContext(), Constants.PREF_USER_NAME, "");

                // Trimmed the same way isValidate trims, so values that passed validation are
                // never sent empty.
                final String companyname = etCompanyName.getText().toString().trim();
                final String address = etCompanyAddress.getText().toString().trim();
                final String phoneno = etCompanyPhone.getText().toString().trim();

                //Input values
                SoapObject Request = new SoapObject(NAMESPACE, INSERT_METHOD_NAME);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("loginname");
                pi.setValue(LoginName);
                pi.setType(String.class);
                Request.addProperty(pi);

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("username");
                pi1.setValue(UserName);
                pi1.setType(String.class);
                Request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("CompanyNAme");
                pi2.setValue(companyname);
                pi2.setType(String.class);
                Request.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("addresss");
                pi3.setValue(address);
                pi3.setType(String.class);
                Request.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("Phoneno");
                pi4.setValue(phoneno);
                pi4.setType(String.class);
                Request.addProperty(pi4);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                // Debug mode keeps the raw request and response text on the transport object.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("http://" + CommonMethod.getPrefsData(CompanyMasterActivity.this, Constants.PREF_USER_IP, "") + "/android.asmx?op=Insert_Company");
                androidHttpTransport.debug = true;
                androidHttpTransport.call(INSERT_SOAP_ACTION, soapEnvelope);

                // Here the reply must be a SoapObject; its first property, trimmed, is the message
                // shown to the user, and any failure gives null.
                SoapObject response = (SoapObject) soapEnvelope.getResponse();
                results = response.getProperty(0).toString().trim();

            } catch (Exception ex) {
                ex.printStackTrace();
                results = null;
            }

            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (result == null) {
                Toasty.error(getApplicationContext(), "Response is Null...", Toast.LENGTH_LONG).show();
                return;
            }
            // Shows the results field, which doInBackground set to the same value as result.
            Toasty.success(getApplicationContext(), results, Toast.LENGTH_LONG).show();
            System.out.println("RESULTS..... " + result);
            // Fields are cleared only after a non-null reply, so a failed save keeps the user's
            // input for a retry.
            etCompanyName.setText("");
            etCompanyAddress.setText("");
            etCompanyPhone.setText("");
            // Reloads the list so the newly added company appears; this opens a new progress
            // dialog in place of the one just dismissed.
            new CompanyListAsync().execute("");
        }

    }
}
