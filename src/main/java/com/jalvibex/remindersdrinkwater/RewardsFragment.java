/*
 * Builds and shows the list of rewards and lets the user share any reward already reached.
 * onCreate reads the reward thresholds from resources and asks Util how many days remain for each
 * one. Each item gets either a days-left count, a completed label, or no label, and the list
 * adapter draws it with a lock image. A click on an item with no days-left count saves that
 * reward's image to a file and opens a share chooser. The host activity is stored as the
 * interaction listener while attached.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.jalvibex.remindersdrinkwater.util.RewardItem;
import com.jalvibex.remindersdrinkwater.util.RewardViewAdapter;

import java.util.ArrayList;

/**
 * A list fragment showing the rewards and the days left to reach each of them.
 * Activities that contain this fragment must implement the
 * {@link RewardsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RewardsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RewardsFragment extends ListFragment  {
    /**
     * Filled in onCreate with exactly one item per entry of rewards_days, in order, so a list
     * position equals the reward index.
     */
    private  ArrayList<RewardItem> rewards;
    private OnFragmentInteractionListener mListener;
    /**
     * Image for reward i sits at index i, matching rewards_days and rewards_name by index;
     * onListItemClick also reads it by list position.
     */
    private int drawable[] = {
            R.drawable.reward_0,
            R.drawable.reward_1,
            R.drawable.reward_2,
            R.drawable.reward_3,
            R.drawable.reward_4,
            R.drawable.reward_5,
    };;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RewardsFragment.
     */
    public static RewardsFragment newInstance() {
        // The arguments bundle is empty; nothing reads it back in this class.
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public RewardsFragment() {
        // Required empty public constructor


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("reward", "on create");
        Resources resources = getResources();
        rewards = new ArrayList<RewardItem>();
        // Each entry is the day threshold for one reward, passed to Util together with a
        // per-reward key "count_reward_" + i.
        int[] days = resources.getIntArray(R.array.rewards_days);
        for(int i = 0;i<days.length;i++){
            int count = Util.getCountDaysToReward(getActivity(), "count_reward_" + i,days[i]);
            // A positive count means the reward is still pending, so the count is shown next to
            // the days_left label.
            if (count>0) {
                rewards.add(new RewardItem(resources.getDrawable(drawable[i]), resources.getStringArray(R.array.rewards_name)[i], new Integer(count).toString(), resources.getString(R.string.days_left)));
            }else if(i<days.length-1){
                // Only the latest reached reward gets the completed label. For counts [0, 0, 5],
                // reward 0 sees the next count 0 and gets no label, reward 1 sees the next count 5
                // and is marked completed, and reward 2 shows 5 days left.
                int countNext = Util.getCountDaysToReward(getActivity(), "count_reward_" + (i+1),days[i+1]);
                if(countNext>0){
                    rewards.add(new RewardItem(resources.getDrawable(drawable[i]), resources.getStringArray(R.array.rewards_name)[i], "", resources.getString(R.string.rewards_completed)));
                }else{
                    rewards.add(new RewardItem(resources.getDrawable(drawable[i]), resources.getStringArray(R.array.rewards_name)[i], "", ""));
                }
            }else {
                // The last reward has no successor to check, so once reached it is always marked
                // completed.
                rewards.add(new RewardItem(resources.getDrawable(drawable[i]), resources.getStringArray(R.array.rewards_name)[i], "", resources.getString(R.string.rewards_completed)));
            }
        }
        // The lock drawable is handed to the adapter alongside the items, separately from the
        // per-reward images.
        setListAdapter(new RewardViewAdapter(
                        getActivity(),
                        rewards,
                        resources.getDrawable(R.drawable.reward_lock)
        ));
    }


    /**
     * Forwards the URI to the host activity only while attached, because onDetach clears the
     * listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early with a clearer message if the host activity does not implement the
            // listener interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        rewards = null;
        drawable = null;

    }

    @Override
    public void onListItemClick(ListView l,View v,int position,long id){
        RewardItem selected = (RewardItem) l.getItemAtPosition(position);
        // An empty number marks a reward with no days left. Items that still show a count do
        // nothing when clicked.
        if(selected.number.isEmpty()) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/png");
            // Picks the image by list position, which works because onCreate adds the rewards in
            // the same order as this array.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), drawable[position]);
            // The saved file name is built from the reward title, and the resulting file is
            // attached as the shared image stream.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Util.savePic(icon, "Minfivez-"+selected.title+".png")));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Minfivez_reward) + selected.title);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
