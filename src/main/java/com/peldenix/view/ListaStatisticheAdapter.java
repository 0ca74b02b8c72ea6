/*
 * Fills statistics rows from StatDataBean entries: date, charging flag, temperature, voltage,
 * charge level and drain. Charging rows get a green charging cell and a blank temperature, and the
 * level cell is coloured by range. Any cell not highlighted gets a transparent background and the
 * date cell's text colours. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.peldenix.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldenix.data.databean.StatDataBean;
import com.peldenix.smart_battery_saver.R;

import java.util.List;

public class ListaStatisticheAdapter extends ArrayAdapter<StatDataBean> {
	private final Activity context;

	private final List<StatDataBean> list;

	public ListaStatisticheAdapter(Activity context,
			List<StatDataBean> list) {
		super(context, R.layout.row_lista_statistiche, list);
		this.context = context;
		this.list = list;
	}
	
	public List<StatDataBean> getList() {
		return (list);
	}
	
	/**
	 * Caches the six text cells, looked up once per inflated row.
	 */
	static class ViewHolder {
		protected TextView data;
		protected TextView inCarica;
		protected TextView temperatura;
		protected TextView tensione;
		protected TextView pctLevel;
		protected TextView batteryDrain;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder viewHolder;
		
		// A new row is inflated without a parent and gets its holder as tag; a recycled row
		// already carries one.
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			
			// Indico quale layout devo utilizzare per la stampa della mia riga
			view = inflater.inflate(R.layout.row_lista_statistiche, null);
			
			viewHolder = new ViewHolder();
			viewHolder.data = (TextView) view.findViewById(R.id.statDateTime);
			viewHolder.inCarica = (TextView) view.findViewById(R.id.statInCarica);
			viewHolder.temperatura = (TextView) view.findViewById(R.id.statTemperatura);
			viewHolder.tensione = (TextView) view.findViewById(R.id.statTensione);
			viewHolder.pctLevel = (TextView) view.findViewById(R.id.statLevel);
			viewHolder.batteryDrain = (TextView) view.findViewById(R.id.statBatteryDrain);
		
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		// Recycled rows keep earlier colours and texts unless reset, so each branch below sets
		// them; the date's colours are the row's defaults.
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// String.valueOf prints whatever getData returns through its string form.
		holder.data.setText(String.valueOf(list.get(position).getData()));
		
		holder.inCarica.setText((list.get(position).isInCarica()) ? context.getString(R.string.s_si):context.getString(R.string.s_no));
		
		if (list.get(position).isInCarica()) {
			holder.inCarica.setBackgroundColor(Color.GREEN);
			holder.inCarica.setTextColor(Color.BLACK);
			holder.temperatura.setText("");
		} else {
			holder.inCarica.setBackgroundColor(Color.TRANSPARENT);
			// getTextColors returns the date cell's whole colour state list, which serves as the
			// default text colour.
			holder.inCarica.setTextColor(holder.data.getTextColors());
			// mostro la temperatura solo se non in carica
			holder.temperatura.setText(String.valueOf(list.get(position).getTemperatura()));
		}
		holder.tensione.setText(String.valueOf(list.get(position).getTensione()));
		holder.pctLevel.setText(String.valueOf(list.get(position).getPctLevel()));		
		
		// If getPctLevel carries a fraction, the cast drops it before the range tests: 40.9
		// becomes 40 and is yellow, 20.5 becomes 20 and is red.
		int level = (int) list.get(position).getPctLevel();
		// 21 to 40 is yellow, 20 or below is red, and above 40 has the row's default colours.
		if (level > 20 && level <= 40) {
			holder.pctLevel.setBackgroundColor(Color.YELLOW);
			holder.pctLevel.setTextColor(Color.BLACK);
		} else if (level <= 20) {
			holder.pctLevel.setBackgroundColor(Color.RED);
			holder.pctLevel.setTextColor(Color.YELLOW);
		} else {
			holder.pctLevel.setBackgroundColor(Color.TRANSPARENT);
			holder.pctLevel.setTextColor(holder.data.getTextColors());
		}
		
		// The drain is printed as Double.toString renders it, with no rounding or unit.
		double dDrain = list.get(position).getBatteryDrain();
		holder.batteryDrain.setText(String.valueOf(dDrain));		
		
		return view;
	}
}
