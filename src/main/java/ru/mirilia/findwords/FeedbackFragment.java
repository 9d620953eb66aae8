/*
 * Feedback screen: inflates its layout and, when the send-feedback row is tapped, builds an email
 * send intent with a fixed recipient, subject and greeting, lets the user pick a mail app, then
 * goes back.
 */
package ru.mirilia.findwords;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater,   ViewGroup container, Bundle savedInstanceState) {

            mView = inflater.inflate( R.layout.fragment_feedback,  container, false);

            mView.findViewById(R.id.llSendFeedback).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View view ) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[Words Line] Feedback for Developers");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello, developers!\n");
        sendIntent.setType("message/rfc822");
        // The chooser lets the user pick any app that handles the send intent.
        startActivity(Intent.createChooser(sendIntent,
                "Send Email by..."));

        // Leaves this screen right after the chooser starts; the fragment must still be attached
        // to an activity here.
        getActivity().onBackPressed();
    }
}
