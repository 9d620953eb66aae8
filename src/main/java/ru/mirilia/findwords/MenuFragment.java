/*
 * Routes each menu button to the matching GameControl call, shows the current language as a flag
 * and a name, and opens a dialog to pick another language. Play-services items are hidden when
 * Helper reports an Amazon build or no Play services. The sign-in button is shown or hidden again
 * on each start, based on the host's connection state.
 */
package ru.mirilia.findwords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.TreeMap;

import ru.mirilia.findwords.tools.Helper;

public class MenuFragment extends Fragment implements View.OnClickListener {

     GameControl listener;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_menu, container, false);
        // Every id here must exist in fragment_menu, because the findViewById result is used
        // without a null check.
        int[] ids = new int[]{
                R.id.sign_in_button,
                R.id.sign_out_button,
                R.id.newGame,
                R.id.achievements,
                R.id.tvChooseLanguage,
                R.id.records,
                R.id.exit,
        R.id.feedBack
        };

        for (int id : ids) {
            mView.findViewById(id).setOnClickListener(this);
        }
        setFavoriteFlag();
        // These views stay gone for the fragment's lifetime; onStart changes sign-in visibility
        // only when services are installed.
        if (Helper.isAmazon() || !Helper.isGPServicesInstalled()) {
            int[] hideIds = new int[]{
                    R.id.sign_in_button,
                    R.id.sign_out_button,
                    R.id.achievements,
                    R.id.records,};
            for (int id : hideIds) {
                mView.findViewById(id).setVisibility(View.GONE);
            }


        }
        return mView;
    }

    public void setListener(GameControl activity) {

        listener = activity;
    }

    @Override
    public void onStart() {
        super.onStart();



        // Without Play services the sign-in button keeps the visibility that onCreateView gave it.
        if (Helper.isGPServicesInstalled()) {
            if (!Helper.isAmazon() && !listener.isConnected())
                mView.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            else
                mView.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        }
        // The host activity's Application must be Analytics, or this cast throws
        // ClassCastException.
        Analytics app = (Analytics) getActivity().getApplication();
        TextView tvVersion = mView.findViewById(R.id.tvVersion);
        tvVersion.setText(app.getVersion());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.newGame) {
            listener.onSelectLevelRequested();
        } else

        if (v.getId() == R.id.exit) {
            listener.onExitRequested();
        } else

        if(v.getId() == R.id.achievements){
            listener.onShowAchievementsRequested();
        }else  if(v.getId() == R.id.records){
            listener.onShowAllRecordsRequested();
        }else if(v.getId() == R.id.feedBack){
            listener.onFeedBackRequested();
        }else if(v.getId() == R.id.tvChooseLanguage){
            chooseLangDialog();
        }
    }

    private void setLanguage() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setFavoriteFlag() {
        String lang = Helper.getLangCode();
        // Only "ru" and "uk" have their own flags; any other code shows the English flag.
        int flagId = lang.equals("ru")? R.drawable.flag_ru : lang.equals("uk") ? R.drawable.flag_uk : R.drawable.flag_en ;
        mView.findViewById(R.id.ivLang).setBackgroundResource(flagId);
        TextView tvChooseLanguage = mView.findViewById(R.id.tvChooseLanguage);
        TreeMap<String, String> langMap = Helper.getLangMap();
        // The label is the map's value for the current code, so a code missing from the map shows
        // no name.
        tvChooseLanguage.setText(langMap.get(lang));
    }

    private void chooseLangDialog() {
        // TreeMap iterates keys and values in the same sorted key order, so a list position
        // selects the matching key: with keys en, ru and uk, position 1 gives "ru".
        final TreeMap<String, String> langsMap =  Helper.getLangMap();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Choose an item");
        alertDialogBuilder.setItems(langsMap.values().toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        String lang = langsMap.keySet().toArray(new String[0])[position];
                        Helper.setLang(lang, true);
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
