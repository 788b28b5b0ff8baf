/*
 * Activity that, as soon as it is created, shows a cancelable dialog whose title, button label and
 * scrollable message layout come from resources; the positive button is handled by an
 * EulaAcceptListener that receives this activity.
 */
package com.priroto.adaptxt.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ScrollView;

import app.core.EulaAcceptListener;

/******************************************************************************
 * KPTEulaDilaog - EULA screen
 *****************************************************************************/
public class KPTEulaDilaog extends Activity 
{


    private AlertDialog.Builder dialogBuilder;


    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        showEulaDialog();
    }

    private void showEulaDialog() 
    {
        // Create and configure the Dialog
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.update_dialog_title);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.update_dialog_ok, new EulaAcceptListener(this));
        // Construct the EULA message
        ScrollView messageView = (ScrollView) getLayoutInflater().inflate(R.layout.update, null);
        dialogBuilder.setView(messageView);
        // Create, and display the Dialog
        dialogBuilder.create().show();
    }
}
