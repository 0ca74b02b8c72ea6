/*
 * Supplies grid cells for a list of Item objects: each cell shows an icon picked by name from the
 * item's check state, an optional caption and a badge text. getView reuses a recycled cell when
 * given one, and keeps its child views as tags keyed by their own ids so a rebind skips
 * findViewById. The list is held by reference and can be swapped with setListItem; the DataManager
 * is only stored and handed back.
 */
package com.peldenix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Held by reference: the constructor and setListItem store the caller's list without copying,
	 * so edits made through getListItem show in the grid.
	 */
	private List<Item> items = new ArrayList<Item>();

	private LayoutInflater inflater;
	private Context context;
	private boolean bDescription;
	private DataManager dm;
	
	public ImageAdapter(Context context, List<Item> listElem, boolean bDescription, DataManager dm) {
		this.inflater = LayoutInflater.from(context);
		items = listElem;
		this.context = context;
		this.bDescription = bDescription;
		this.dm = dm;
			
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public DataManager getDataManager() {
		return dm;
	}
	
	public List<Item> getListItem() {
		return items;
	}

	/**
	 * Only swaps the reference; no change notification is raised here.
	 */
	public void setListItem(List<Item> oItems) {
		items = oItems;
	}

	@Override
	public Object getItem(int i) {
		
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every position reports id 0.
		return 0;
	}
	
	
	


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		View v = view;
		TextView textBadge = null, picTextView = null;
		
		ImageView picture = null;

		// With no description the caption is hidden and its tag is never set, which is why it is
		// read back below only when bDescription holds.
		if (v == null) {
			v = inflater.inflate(R.layout.gridview_item, viewGroup, false);
			
			v.setTag(R.id.picture, v.findViewById(R.id.picture));
			picTextView = (TextView) v.findViewById(R.id.text);
			if(bDescription)
				v.setTag(R.id.text, picTextView );
			else
				picTextView.setVisibility(View.GONE);
			
			textBadge = (TextView) v.findViewById(R.id.textBadge);
			v.setTag(R.id.textBadge, textBadge);
			
		}

		
		Item item = (Item) getItem(i);
		
		boolean check = item.isCheck();
		// Indipendentemente dalla variabile in input next controllo per stato se checked
		// o no visuallizzo la relativa immagine
		String sIconaRes = item.getIconaIdPattern() + (check ? "premuto" : "rilasciato");
		
		// Resolves the name built above at run time, e.g. pattern "x" with check set gives
		// "xpremuto"; getIdentifier returns 0 when no drawable has that name.
		int iconaRes = context.getResources().getIdentifier(
				sIconaRes, "drawable", context.getPackageName());
		
		
		picture = (ImageView) v.getTag(R.id.picture);
		// Inactive items are drawn at alpha 80 of 255; the active branch restores 255 because a
		// recycled cell may still carry the dim value.
		if( !item.isActive())
			picture.setAlpha(80);
		else
			picture.setAlpha(255);
		
		picture.setImageResource(iconaRes);

		
		
		if(bDescription)
		{
			picTextView = (TextView) v.getTag(R.id.text);	
			picTextView.setText(item.getName());
		}
		
		textBadge = (TextView) v.getTag(R.id.textBadge);
		textBadge.setText(item.getBadge());
		
		return v;
	}
}
