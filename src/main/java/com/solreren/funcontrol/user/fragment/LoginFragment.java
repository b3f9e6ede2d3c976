/*
 * Signed-out page with three buttons sharing one click handler. Sign-in opens the password login
 * screen through JGLoginManager, register opens RegisterActivity, and the policy link opens
 * PrivacyShowActivity with the privacy-policy title.
 */
package com.solreren.funcontrol.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solreren.funcontrol.activity.ui.PrivacyShowActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.register.RegisterActivity;
import com.solreren.intlfuncontrol.R;

/**
 * The home tab's page while signed out: the projector pages need an account, so it leads to
 * sign-in, sign-up and the privacy policy.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        view.findViewById(R.id.policy_link).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_in) {
            // Routed through JGLoginManager, which adds FLAG_ACTIVITY_NEW_TASK when the context is
            // not an Activity.
            JGLoginManager.getInstance().jumpLoginPasswordActivity(getContext());
        } else if (id == R.id.register) {
            startActivity(new Intent(getContext(), RegisterActivity.class));
        } else if (id == R.id.policy_link) {
            Intent intent = new Intent(getContext(), PrivacyShowActivity.class);
            // Same title extra that AboutActivity's privacy row sends, so both launches are
            // identical.
            intent.putExtra("title", getString(com.solreren.base.R.string.user_hide));
            startActivity(intent);
        }
    }
}
