/*
 * A lazily shown tab that lists status photos in a two-column grid and opens PicActivity when one
 * is tapped. Android calls onAttach, then onCreate, then onCreateView, and the code depends on
 * that order. onAttach takes the host as MainClickListener and registers a repository change
 * listener. onCreate builds the adapter, and onCreateView wires the buttons, loads the current
 * list and applies the stored turn-on flag. Each change event reloads the adapter and toggles the
 * no-data layout. Analytics show events are logged only while the tab is visible, and onShow logs
 * them again for prompts that are already visible. onDetach unregisters.
 */
package video.status.downloader.status.download.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.analytics.AnalyticsEvent;
import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.pic.PicActivity;
import video.status.downloader.status.download.video.base.LazyFragment;

public class PhotoFragment extends LazyFragment {

    private View rootView;

    private RelativeLayout noDataLayout;
    private RecyclerView recyclerView;
    private TextView needText;
    private TextView turnOnText;
    private TextView whatsappText;

    private PhotoAdapter adapter;
    /**
     * Stored so a setTurnedOn call made before the views exist is applied later in onCreateView.
     */
    private boolean turnedOn;

    /**
     * Stays null when the host does not implement MainClickListener, and then button taps do
     * nothing.
     */
    private MainClickListener listener;
    /**
     * Held in a field so onDetach can remove the same instance it registered.
     */
    private MediaRepository.DataChangeListener statusListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_video, container, false);

        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        recyclerView = rootView.findViewById(R.id.rl_hot);
        needText = rootView.findViewById(R.id.tv_need);
        turnOnText = rootView.findViewById(R.id.tv_turn_on);
        turnOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTurnOnClick();
                }
            }
        });
        whatsappText = rootView.findViewById(R.id.tv_whs);
        whatsappText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWhatsappClick();
                }
            }
        });

        // This needs the adapter that onCreate builds, and throws if it is still null. It fills the
        // grid with the current list so it is not empty until the next change event.
        adapter.setPhotos(MediaRepository.getInstance().getStatusList());

        // Two columns of tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Applies a flag that setTurnedOn may have stored while the text views were still null.
        setTurnedOn(turnedOn);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainClickListener) {
            listener = (MainClickListener) context;
        }
        // onChanged uses adapter and noDataLayout, so it relies on events arriving after onCreate
        // and onCreateView have set them.
        statusListener = new MediaRepository.DataChangeListener() {
            @Override
            public void onChanged() {
                // Rereads the repository's list on each event instead of keeping a copy.
                List<StatusItem> statusList = MediaRepository.getInstance().getStatusList();
                adapter.setPhotos(statusList);
                // An empty list shows the no-data layout. Its show event is logged only if the tab
                // is visible; otherwise onShow logs it later.
                if (statusList.size() == 0) {
                    if (userVisible) {
                        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Whatsapp_Btn_Show_V1_0_3);
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        };
        MediaRepository.getInstance().addStatusListener(statusListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onAttach has already run.
        adapter = new PhotoAdapter(getActivity(), new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StatusItem item) {
                AnalyticsManager.getInstance().logEnterDetail("photo");
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, PicActivity.class);
                    // Sends the tapped item's index in the repository's current list. indexOf
                    // matches with equals, so an item no longer in that list sends -1.
                    intent.putExtra("pos", MediaRepository.getInstance().getStatusList().indexOf(item));
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Always records the flag, but touches the views only once onCreateView has found them.
     */
    public void setTurnedOn(boolean turnedOn) {
        this.turnedOn = turnedOn;
        if (needText == null || turnOnText == null) {
            return;
        }
        // Turning on shows both texts. The show event is logged only when visible, matching the
        // check in onShow.
        if (this.turnedOn) {
            if (userVisible) {
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Turnon_Show_V1_0_3);
            }
            needText.setVisibility(View.VISIBLE);
            turnOnText.setVisibility(View.VISIBLE);
        } else {
            needText.setVisibility(View.GONE);
            turnOnText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow() {
        AnalyticsManager.getInstance().logEnterTab("photo");
        if (turnOnText != null && turnOnText.getVisibility() == View.VISIBLE) {
            AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Turnon_Show_V1_0_3);
        }
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Whatsapp_Btn_Show_V1_0_3);
        }
    }

    @Override
    protected void onHide() {
    }

    @Override
    public void onDetach() {
        // Drops the host reference and unregisters from the repository so change events stop
        // reaching this fragment after it leaves its host.
        listener = null;
        MediaRepository.getInstance().removeStatusListener(statusListener);
        super.onDetach();
    }
}
