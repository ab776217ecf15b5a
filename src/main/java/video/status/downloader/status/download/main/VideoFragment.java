package video.status.downloader.status.download.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.analytics.AnalyticsEvent;
import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.base.LazyFragment;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;

/**
 * A lazily shown tab that lists status videos in a two-column grid and opens MultiVideoActivity
 * when one is tapped. Android calls onAttach, then onCreate, then onCreateView, and the code
 * depends on that order. onAttach takes the host as MainClickListener and registers a repository
 * video listener. onCreate builds the adapter, and onCreateView wires the buttons, loads the
 * current list and applies the stored turn-on flag. Each change event reloads the adapter and
 * toggles the no-data layout. Show events are logged only while the tab is visible, and onShow
 * logs them again for prompts that are already visible. onDetach unregisters.
 */
public class VideoFragment extends LazyFragment {


    private View rootView;

    private RelativeLayout noDataLayout;
    private RecyclerView recyclerView;
    private TextView needText;
    private TextView turnOnText;
    private TextView whatsappText;

    private VideoAdapter adapter;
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
    private MediaRepository.DataChangeListener videoListener;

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
        adapter.setVideos(MediaRepository.getInstance().getVideoList());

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
        videoListener = new MediaRepository.DataChangeListener() {
            @Override
            public void onChanged() {
                adapter.setVideos(MediaRepository.getInstance().getVideoList());
                // Reads the list again for the size check. An empty list shows the no-data layout,
                // and its show event is logged only if the tab is visible.
                if (MediaRepository.getInstance().getVideoList().size() == 0) {
                    if (userVisible) {
                        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Whatsapp_Btn_Show_V1_0_3);
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        };
        MediaRepository.getInstance().addVideoListener(videoListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onAttach has already run.
        adapter = new VideoAdapter(getActivity(), new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoEntity video) {
                AnalyticsManager.getInstance().logEnterDetail("video");
                Intent intent = new Intent(getActivity(), MultiVideoActivity.class);
                Bundle bundle = new Bundle();
                // Sends the tapped entry's index in the repository's current list under
                // "position". indexOf matches with equals, so an entry no longer in that list
                // sends -1.
                bundle.putInt("position", MediaRepository.getInstance().getVideoList().indexOf(video));
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /**
     * Always records the flag, but touches the views only once onCreateView has found them.
     */
    public void setTurnedOn(boolean turnedOn) {
        this.turnedOn = turnedOn;
        if (this.needText == null || this.turnOnText == null) {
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
        AnalyticsManager.getInstance().logEnterTab("video");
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
        MediaRepository.getInstance().removeVideoListener(videoListener);
        super.onDetach();
    }
}
