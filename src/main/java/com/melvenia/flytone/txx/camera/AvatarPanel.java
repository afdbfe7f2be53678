/*
 * Drives the avatar selection screen: setupLayout sizes the top bar, back button and list to the
 * screen, computes a three-column cell size and hands rows of avatar drawable ids to
 * AvatarAdapter. Cell taps and the back button both come back to onClick, which stores the chosen
 * drawable id and leaves the screen through the activity. setupLayout must run before the list is
 * shown, because the adapter reads itemWidth, itemHeight, spacing and columns from this panel.
 */
package com.melvenia.flytone.txx.camera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarPanel extends BaseView
  implements View.OnClickListener
{
  /**
   * Drawable resource ids indexed by cell position; both the adapter and onClick read it directly.
   */
  public static final int[] avatars = { R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1, R.drawable.avata_1 };

  private ImageButton backButton = null;
  private CropRegion screenInfo = null;
  int itemWidth = 0;
  int itemHeight = 0;
  /**
   * Gap in pixels between cells and at the row edges, used by the size calculation and by
   * AvatarAdapter.
   */
  int spacing = 20;
  int columns = 3;

  /**
   * Holds a drawable resource id, not a position, and stays 0 until an avatar is picked.
   */
  private int selectedAvatar = 0;

  public AvatarPanel(BaseActivity activity, RelativeLayout view)
  {
    super(activity, view);
  }

  public void setupLayout(CropRegion screenInfo)
  {
    this.screenInfo = screenInfo;

    RelativeLayout layout = (RelativeLayout)this.rootView.findViewById(R.id.top_bar_layout);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
    // The top bar's height comes from the crop region's top edge, and the list is placed to start
    // right below it.
    params.height = screenInfo.top;
    layout.setLayoutParams(params);

    this.backButton = ((ImageButton)this.rootView.findViewById(R.id.bt_back));
    params = (RelativeLayout.LayoutParams)this.backButton.getLayoutParams();
    // The back button's layout-defined width, height and left margin are multiplied by
    // screenScale.
    params.width = ((int)(params.width * this.screenScale));
    params.height = ((int)(params.height * this.screenScale));
    params.leftMargin = ((int)(params.leftMargin * this.screenScale));
    this.backButton.setLayoutParams(params);
    this.backButton.setOnClickListener(this);

    layout = (RelativeLayout)this.rootView.findViewById(R.id.avata_list_layout);
    params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
    params.height = (this.activity.screenHeight - screenInfo.top);
    params.topMargin = screenInfo.top;
    layout.setLayoutParams(params);

    // split the screen width into equal columns with spacing on both sides of each item
    this.itemWidth = ((this.activity.screenWidth - this.spacing * (this.columns + 1)) / this.columns);

    // items use a 3:4 aspect ratio
    this.itemHeight = ((int)(this.itemWidth / 3.0D * 4.0D));
    // With screenWidth 1080 the sizes above come out as itemWidth (1080 - 20 * 4) / 3 = 333 and
    // itemHeight 333 / 3 * 4 = 444.
    ListView listView = (ListView)this.rootView.findViewById(R.id.avata_list);
    String[] titles = { "avata_1", "avata_2", "avata_3" };
    int[] fID = { R.id.avata_1, R.id.avata_2, R.id.avata_3 };

    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    // Integer division keeps only full rows: 8 avatars / 3 columns gives 2 rows, so cells 0 to 5
    // are listed. Each map keys three drawable ids by the same names passed as titles.
    for (int i = 0; i < avatars.length / this.columns; i++)
    {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("avata_1", avatars[this.columns * i + 0]);
      map.put("avata_2", avatars[this.columns * i + 1]);
      map.put("avata_3", avatars[this.columns * i + 2]);

      data.add(map);
    }

    AvatarAdapter selectAdapter = new AvatarAdapter(this, this.activity, data,
      R.layout.avata_select_item, titles, fID);
    listView.setAdapter(selectAdapter);
  }

  public int getSelectedAvatar() {
    return this.selectedAvatar;
  }

  @Override
  public void onClick(View view) {
    String tag;
    // avatar images carry a tag of the form "avata_<index>"
    if (view.getTag() != null)
    {
      // The cast expects a String tag; the back button is matched only in the else branch, when
      // the clicked view has no tag.
      tag = (String)view.getTag();
      if (tag.startsWith("avata_"))
      {
        // parseInt throws NumberFormatException if the text after the prefix is not a number.
        int index = Integer.parseInt(tag.replace("avata_", ""));
        // A valid avatar tap and the back button call switchView with the same arguments; the back
        // path leaves selectedAvatar unchanged.
        if (index < 7) {
          this.selectedAvatar = avatars[index];
          this.activity.switchView(9, 8);
        }

      }

    }
    else if (view == this.backButton) {
      this.activity.switchView(9, 8);
    }
  }
}
