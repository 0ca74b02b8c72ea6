/*
 * Binds AppDataBean entries to rows showing a name, an icon and a checkbox, and writes checkbox
 * changes back into the bean the row shows. Each row's ViewHolder is kept as the view's tag, while
 * the checkbox's own tag holds the bean currently bound, which the change listener reads.
 */
package com.peldenix.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldenix.data.databean.AppDataBean;
import com.peldenix.smart_battery_saver.R;

import java.util.List;

public class ListaApplicazioniAdapter extends ArrayAdapter<AppDataBean> {
	private final Activity context;

	private final List<AppDataBean> list;

	public ListaApplicazioniAdapter(Activity context,
			List<AppDataBean> list) {
		super(context, R.layout.row_lista_applicazioni, list);
		this.context = context;
		this.list = list;
	}
	
	public List<AppDataBean> getList() {
		return (list);
	}
	
	static class ViewHolder {
		protected CheckBox checkBox_app;
		protected TextView applicazione;
		protected DynamicImageView icona_programma;
	}
	
	/**
	 * Shared by all rows and written only inside the checkbox listener; it holds the last bean
	 * toggled.
	 */
	private AppDataBean element; // sarebbe uno degli item all'interno della lista passata
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder viewHolder;
		
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.row_lista_applicazioni, null);

			viewHolder = new ViewHolder();
			viewHolder.applicazione = (TextView) view.findViewById(R.id.applicazione);
			viewHolder.checkBox_app = (CheckBox) view.findViewById(R.id.checkBox_app);
			viewHolder.icona_programma = (DynamicImageView) view.findViewById(R.id.id_icona_programma);
			// Attached once per inflated row; it finds its bean through the checkbox tag, so it
			// follows whatever position the row is later rebound to.
			viewHolder.checkBox_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					element = (AppDataBean) viewHolder.checkBox_app.getTag();
					boolean bCheckButton = buttonView.isChecked();
					
					element.setChecked(bCheckButton);
				}
			});
			view.setTag(viewHolder);
			viewHolder.checkBox_app.setTag(list.get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).checkBox_app.setTag(list.get(position));
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.applicazione.setText(list.get(position).getName());
		// The checkbox tag already points at this position's bean, so if this call fires the
		// listener it writes the value back into that same bean; setting the state before the tag
		// would copy it into the row's previous bean.
		holder.checkBox_app.setChecked(list.get(position).isChecked());
		holder.icona_programma.setImageDrawable(list.get(position).getIcon());
			
		return view;
	}
}
