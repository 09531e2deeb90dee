/*
 * Groups list items under a titled header, with the header counted as the first position, so
 * positions run one ahead of item indexes.
 */
package com.green.running.newui;

import java.util.ArrayList;
import java.util.List;

public class Section {
	public static class Item {
		private String title;
		private int iconRes;

		public Item(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}

		public String getTitle() {
			return title;
		}

		public int getIconRes() {
			return iconRes;
		}
	}

	private Item header;
	private List<Item> items = new ArrayList<Item>();

	public Section(String title) {
		// The header uses icon resource 0.
		header = new Item(title, 0);
	}

	public void addItem(Item item) {
		items.add(item);
	}

	// Position 0 is the section header, the rest are its items.
	public Item getItem(int position) {
		if (position == 0)
			return header;
		// Position 3 reads items index 2; positions past the last item throw from List.get.
		return items.get(position - 1);
	}

	public int getItemCount() {
		// The added one is the header, so an empty section still counts 1.
		return items.size() + 1;
	}
}
