/*
 * Flattens a list of sections into one ListView row sequence. Each section adds its header row
 * followed by its items. getItem and getItemViewType walk the sections with a running offset to
 * map a flat position back to a section, and getView uses that mapping to inflate header or entry
 * rows. Header rows are disabled. Two fixed positions also show a switch that reads and writes a
 * boolean in the default SharedPreferences.
 */
package com.green.running.newui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.green.running.R;
import com.green.running.ui.util.ConfigRefresher;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
	private ArrayList<Section> sections;
	private LayoutInflater inflater;
	ViewHolder holder = null;

	public SettingsAdapter(Context ctx, ArrayList<Section> sections) {
		this.sections = sections;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// Sums each section's count, headers included; sections holding 3 and 2 items give 4 + 3 =
		// 7 rows, and a null list gives 0.
		int total = 0;

		if (sections != null) {
			for (Section section : sections) {
				total += section.getItemCount();
			}
		}

		return total;
	}

	@Override
	public Object getItem(int position) {
		if (sections == null || position < 0 || position > getCount())
			return null;

		// With section counts 4 and 3, position 5 gives index 5 in the first section, which is not
		// below 4, so offset becomes 4; in the second section index is 1, its first item.
		int offset = 0;

		for (Section section : sections) {
			int count = section.getItemCount();
			int index = position - offset;
			if (index < count)
				return section.getItem(index);

			offset += count;
		}

		return null;
	}

	// Type 0 is a section header, type 1 a regular entry.
	@Override
	public int getItemViewType(int position) {
		if (sections == null || position < 0 || position > getCount())
			return 1;
		int offset = 0;
		for (Section section : sections) {
			int count = section.getItemCount();
			int index = position - offset;
			// Only the first row of a section gives index 0; with counts 4 and 3, positions 0 and
			// 4 are headers. Later sections give negative indexes, which never match.
			if (index == 0)
				return 0;

			offset += count;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int i) {
		// Header rows cannot be clicked or selected.
		if (getItemViewType(i) == 0) {
			return false;
		} else
			return true;
	}

	@Override
	public long getItemId(int position) {
		// The flat position is used as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			// Header rows need no holder. With two view types, a recycled convertView here is
			// always a header view.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listview_item_header,
						null);
			((TextView) convertView.findViewById(R.id.header))
					.setText(((Section.Item) getItem(position)).getTitle());
			break;

		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_item, null);
				// Findings are cached in the view's tag so recycled entry rows skip findViewById.
				holder = new ViewHolder();
				holder.text = convertView.findViewById(R.id.content);
				holder.icon = convertView
						.findViewById(R.id.content_icon);
				holder.switchView = convertView
						.findViewById(R.id.content_switch);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			 // Rows 5 and 6 carry a switch bound to a boolean preference.
			 if (position == 5||position ==6){
			 // The positions are flat across all sections, headers included, so adding or removing
			 // earlier rows moves which entries get a switch.
			 final String key = position==5?"game_mode":"shopping_mode";
			 holder.switchView.setVisibility(View.VISIBLE);
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());			
			 holder.switchView.setOnCheckedChangeListener(null);
			 holder.switchView.setChecked(pref.getBoolean(key, false));
			 // Cleared before and attached after setChecked above, so restoring the stored state
			 // fires neither a recycled row's listener nor this one.
			 holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						SharedPreferences.Editor ed = pref.edit();
						ed.putBoolean(key, isChecked);
						// Writes synchronously with commit, then calls ConfigRefresher.refresh
						// with the inflater's context.
						ed.commit();
						ConfigRefresher.refresh(inflater.getContext());
				}
				 
			 });
			 }else{
			 // Rows are recycled, so a view that showed a switch must be hidden and its listener
			 // cleared, or it would keep writing its old key.
			 holder.switchView.setVisibility(View.GONE);
			 holder.switchView.setOnCheckedChangeListener(null);
			 }
			// Text and icon are set on every entry row, since a recycled view still shows the
			// previous row's values.
			holder.text.setText(((Section.Item) getItem(position)).getTitle());
			holder.icon.setImageResource(((Section.Item) getItem(position))
					.getIconRes());
			break;
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView text;
		ImageView icon;
		SwitchCompat switchView;
	}
}
