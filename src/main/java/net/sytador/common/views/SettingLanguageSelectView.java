/*
 * Shows a dialog listing the app languages and stores the chosen language code in
 * PreferenceManager. The code stored when the dialog opens is kept in mSelectedLan. Tapping a row
 * writes that row's code immediately, Cancel writes the kept code back, and OK keeps the new value
 * and shows a notice. LanAdapter maps row positions to codes, and getLanguageType uses the same
 * order to turn a stored code back into a name, so language_list must stay in that order.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class SettingLanguageSelectView extends Dialog 
{
	private Context mContext;
	/**
	 * Language code read when the dialog opens. It restores the preference on Cancel and decides
	 * which row is highlighted when rows are built.
	 */
	private String mSelectedLan;
	
	public SettingLanguageSelectView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	private void init()
	{
		mSelectedLan = PreferenceManager.getInstance(mContext).getLanguageType();
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.comm_view_lan_select, null, true);
		
		Button btnCancel = (Button) v.findViewById(R.id.btnLeft);
		Button btnOk = (Button) v.findViewById(R.id.btnRight);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Row taps save immediately, so Cancel has to write back the code read at open to
				// undo them.
				PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
				dismiss();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The notice is a separate dialog built on mContext, so it stays up after this
				// dialog is dismissed.
				showAlertDialog();
				dismiss();
			}
		});
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// requestWindowFeature must be called before any content is added, which is why
		// setContentView comes last in init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		ListView selectList = (ListView) v.findViewById(R.id.lan_list);
		setLanguageListView(selectList);
		setContentView(v);
	}

	/**
	 * Display name of the stored language, taken from language_list at the position whose row
	 * carries that code (the same order as the row tags in LanAdapter); empty when no language is
	 * stored or it is not in the list.
	 */
	public String getLanguageType()
	{
		String[] codes = {"ko", "en", "ja", "zh-cn", "zh", "id"};
		String[] names = mContext.getResources().getStringArray(R.array.language_list);
		String lan = PreferenceManager.getInstance(mContext).getLanguageType();
		// Codes beyond the length of language_list are never compared, so a shorter resource array
		// yields an empty name for them.
		for (int i = 0; i < codes.length && i < names.length; i++)
		{
			if (codes[i].equals(lan))
				return names[i];
		}
		return "";
	}

	private void showAlertDialog()
	{
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.setting_lan_changed_msg)
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	
	public class LanAdapter extends ArrayAdapter<String>
	{

		public LanAdapter(Context context, int textViewResourceId, String[] objects) 
		{
			super(context, textViewResourceId, objects);
		}

		public View getView (int position, View convertView, ViewGroup parent) 
		{
            // Rows may be reused TextViews, so text, gravity, padding, tag and styling are all set
            // again below to overwrite what a previous position left.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(mContext);
            }

            String country = getItem(position);
            view.setText(country);
            view.setGravity(Gravity.CENTER);
            int padding = AppUtils.dipToPx(mContext, 15);
            view.setPadding(padding, padding, padding, padding);
            // Positions 0 to 5 are tagged with language codes in the same order getLanguageType
            // uses.
            switch(position)
            {
	            case 0:
	            	view.setTag("ko");
	            	break;
	            case 1:
	            	view.setTag("en");
	            	break;
	            case 2:
	            	view.setTag("ja");
	            	break;
	            case 3:
	            	view.setTag("zh-cn");
	            	break;
	            case 4:
	            	view.setTag("zh");
	            	break;
	            case 5:
	            	view.setTag("id");
	            	break;
            }
            
            // The row whose tag equals the code read at open is drawn bold in the highlight
            // colour. Every other row is reset to the normal colour and weight.
            if(!TextUtils.isEmpty(mSelectedLan) && mSelectedLan.equals(view.getTag()))
            {
            	view.setTextColor(Color.parseColor("#ff6161"));
            	view.setTypeface(null, Typeface.BOLD);
            }
            else
            {
	            view.setTextColor(Color.parseColor("#646468"));
	            view.setTypeface(null, Typeface.NORMAL);
            }

            return view;
		}
	}
	
	private void setLanguageListView(ListView list)
	{
		String[] lan = mContext.getResources().getStringArray(R.array.language_list);
		LanAdapter adapter = new LanAdapter(mContext, 0, lan);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Saving happens on tap, not on OK. A row without a tag leaves the preference
				// unchanged but is still highlighted.
				if(view.getTag() != null)
					PreferenceManager.getInstance(mContext).setLanguageType((String)view.getTag());
				
				// Only child rows currently attached to the list are reset. The tapped row is then
				// highlighted on its own.
				for (int i = 0; i < parent.getChildCount(); i++)
				{
					TextView view2 = (TextView) parent.getChildAt(i);
					view2.setTextColor(Color.parseColor("#646468"));
					view2.setTypeface(null, Typeface.NORMAL);
				}
				
				((TextView)view).setTextColor(Color.parseColor("#ff6161"));
				((TextView)view).setTypeface(null, Typeface.BOLD);
			}
		});
	}
}
