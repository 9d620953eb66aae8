/*
 * Lets the player pick the field size with a seek bar and toggle challenge mode before starting a
 * game. The play settings come from the host in onStart and go back to it in onStop and when the
 * game starts. The challenge flag is also saved to shared preferences on every tap and read from
 * there whenever the screen refreshes.
 */
package ru.mirilia.findwords;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class LevelSelectorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Seek bar progress is offset by this value: progress 0 means a 5x5 field and progress 3 an
     * 8x8 one.
     */
    static int MIN_SIZE = 5;
    GameControl listener;
    View mView;
    SeekBar seekBar;
    TextView tvFieldSize;
    CheckBox cbChallengeMode;
    PlayInfo playInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_level_selector, container, false);
        View newGame = mView.findViewById(R.id.start);
        newGame.setOnClickListener(this);
        seekBar = mView.findViewById(R.id.sbFieldSize);
        seekBar.setOnSeekBarChangeListener(this);
        tvFieldSize = mView.findViewById(R.id.tvFieldSize);
        cbChallengeMode = mView.findViewById(R.id.cbChallengeMode);
        cbChallengeMode.setOnClickListener(this);

        return mView;
    }

    /**
     * Must be called before the fragment starts, since onStart and onStop both call the listener.
     */
    public void setListener(GameControl activity) {
        listener = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        playInfo = listener.onGetPlayInfoRequested();
        updateUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        listener.onSetPlayInfoRequested(playInfo);
    }

    public void updateUI() {
        // playInfo must already be loaded; onStart fetches it before onResume calls this again.
        seekBar.setProgress(playInfo.getSize() - MIN_SIZE);
        tvFieldSize.setText(String.valueOf(playInfo.getSize()));
        cbChallengeMode.setChecked(Analytics.pr.getBoolean("challenge",false));
    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
                // The language is copied from preferences, defaulting to "en", and the settings go
                // back to the host before the game screen is requested.
                playInfo.lang = Analytics.pr.getString("lang", "en");
        playInfo.challenge = cbChallengeMode.isChecked();
                listener.onSetPlayInfoRequested(playInfo);
                listener.onStartGameRequested();
        }else{
            if(v.getId() == R.id.cbChallengeMode){
                SharedPreferences.Editor edit = Analytics.pr.edit();
                edit.putBoolean("challenge",cbChallengeMode.isChecked());
                edit.apply();
            }
        }
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here; the size itself is saved when the drag ends.
        if(!fromUser)
            return;
        progress += MIN_SIZE;
        tvFieldSize.setText(String.valueOf(progress));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playInfo.setSize(seekBar.getProgress() + MIN_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();

    }
}
