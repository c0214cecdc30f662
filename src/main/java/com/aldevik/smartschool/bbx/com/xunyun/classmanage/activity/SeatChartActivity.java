/*
 * Draws the seating chart of a class. A parent sees the class of their first child; others see the
 * current class. One POST returns the table, and each seat entry becomes one cell: an SCNone for a
 * missing or nameless seat, else an SCStudent with icon, name and sex. The cells, in server order,
 * go to SeatChartView.build with the column count, and the view is released in onDestroy.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCNone;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStatus;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.SeatChartView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位图: the seats of the current class, drawn by SeatChartView (an empty seat where the table has none).
 */
public class SeatChartActivity extends BaseActivity implements View.OnClickListener {

	/** The seating table as the server returns it. */
	public static class SeatTable {
		/**
		 * Passed to build as the column count; zero or negative becomes 1.
		 */
		private int column;
		private String teacherName;
		/**
		 * Read in order, one cell per entry, so empty entries still take a place.
		 */
		private List<Seat> seats;
	}

	public static class Seat {
		private String studentName;
		private String sex;
		private String userIcon;
	}

	private SeatChartView seatChart;
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_chart_layout);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.seat_chart_title);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		seatChart = (SeatChartView) findViewById(R.id.seat_chart_view);
		infoText = (TextView) findViewById(R.id.seat_chart_info_text);
		// Parents use child index 0; other roles use the class currently picked in Class.
		String teamId = Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
				? "" + Children.getInstance().getChildTeamId(0) : Class.getInstance(this).getCurrentTeamId();
		if (TextUtils.isEmpty(teamId)) {
			infoText.setText(R.string.class_name_useless);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(this, URLManageUtil.getInstance().getSeatChartDataUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicObject<SeatTable> obj = new BasicObject<SeatTable>();
				obj.fromJson(response, SeatTable.class);
				SeatTable table = obj.getData();
				// A failed result, no table and no seats all show the same no-data text.
				if (!ServerResult.isRequestSuccess(obj.getResult()) || table == null || table.seats == null
						|| table.seats.isEmpty()) {
					infoText.setText(R.string.no_related_data);
					return;
				}
				ArrayList<SCStatus> data = new ArrayList<SCStatus>();
				for (Seat seat : table.seats) {
					if (seat == null || TextUtils.isEmpty(seat.studentName)) {
						data.add(new SCNone());
					} else {
						data.add(new SCStudent(seat.userIcon, seat.studentName,
								"1".equals(seat.sex) ? SCStatus.SEX_MAN : "2".equals(seat.sex) ? SCStatus.SEX_WOMAN
										: SCStatus.SEX_NONE));
					}
				}
				// The count includes empty seats, since it is the size of the whole seats list.
				infoText.setText(getString(R.string.cm1_seat_chart_info, table.teacherName, table.seats.size()));
				seatChart.build(data, table.column > 0 ? table.column : 1, null);
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				infoText.setText(R.string.prompt_request_falsed);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleLeft) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy while the view is still attached.
		seatChart.release();
		super.onDestroy();
	}
}
