/*
 * A TextView that shows a product's shipping condition as an icon plus coloured text, chosen by a
 * delivery-type code. initTagWithType is the entry point: it resets visibility and background,
 * then dispatches to helpers. The helpers pick the domestic or abroad icon and a free, paid or
 * conditional label, and they end in the shared setText helper. Icons and the free label are
 * loaded once in init.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;

public class ShippingPriceTag extends TextView
{
	private String freeText;
	/**
	 * Red text marks free shipping. Grey marks paid, conditional, e-ticket and flier labels.
	 */
	private final int colorForFree = 0xffff0000;
	private final int colorForPaid = 0xff888888;
	private float textSize;
	private Drawable internalIconPaid;
	private Drawable internalIconFree;

	private Drawable abroadIconPaid;
	private Drawable abroadIconFree;

	public ShippingPriceTag(Context context)
	{
		super(context);
		init();
	}

	public ShippingPriceTag(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		freeText = getContext().getResources().getString(R.string.shipping_price_free);

		textSize = getTextSize();
		setBackgroundColor(0x00000000);// alpha 0
		setGravity(Gravity.CENTER);// center aligned
		
		internalIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_free);
		internalIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_paid);
		abroadIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_paid);
		abroadIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_free);
	}
	
	/**
	 * The icon is always replaced, with 5 pixels of padding. Text and colour change only for a
	 * non-empty string, so an empty label leaves the previous text in place.
	 */
	private void setText(Drawable drawable, int color, String string) 
	{
		setCompoundDrawablePadding(5);
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		if (!TextUtils.isEmpty(string)) 
		{
			setText(string);
			setTextColor(color);
		} 
	}

	private void setFreeShip(Drawable freeDrawable) {
		setText(freeDrawable, colorForFree, freeText);
	}

	private void setPaidShip(Drawable paidDrawable, Double deleveryFee) {
		// The fee is formatted by PriceUtils.getCurrencyPrice and followed by ~, so a fee that
		// formats as 3,000 shows 3,000~.
		setText(paidDrawable, colorForPaid, PriceUtils.getCurrencyPrice(getContext(), deleveryFee) + "~");
	}

	private void setConditionShip(Drawable conditionDrawable)
	{
		// Conditional shipping reuses the paid icon and grey colour but shows the free label.
		setText(conditionDrawable, colorForPaid, freeText);
	}

	private void setInternalFreeShip()
	{
		setFreeShip(internalIconFree);
	}
	
	private void setAbroadFreeShip()
	{
		setFreeShip(abroadIconFree);
	}

	private void setInternalPaidShip(Double deleveryFee)
	{
		setPaidShip(internalIconPaid, deleveryFee);
	}
	
	private void setAbroadPaidShip(Double deleveryFee)
	{
		setPaidShip(abroadIconPaid, deleveryFee);
	}

	private void setInternalConditionShip()
	{
		setConditionShip(internalIconPaid);
	}
	
	private void setAbroadConditionShip()
	{
		setConditionShip(abroadIconPaid);
	}
	
	private void setEticket()
	{
		setTextColor(colorForPaid);
		setIncludeFontPadding(false);
		// The e-ticket and flier labels remove the icon and the font padding, so only the text
		// shows.
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		setText("e-ticket");
	}
	
	private void setQFlier() 
	{
		setTextColor(colorForPaid);
		setIncludeFontPadding(false);
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		setText(R.string.flier_search_result_title);
	}

	public void initTagWithType(String deliverType, Double deleveryFee, String goodsType)
	{
		// Visibility and background are reset on every call, so a tag bound a second time starts
		// from the same state before the branches below run.
		setVisibility(View.VISIBLE);
		setBackgroundColor(0x00000000);
		if (TextUtils.isEmpty(deliverType))
		{
			setVisibility(View.GONE);
		}
		else if ("FI".equals(goodsType))
		{
			// Goods type FI takes priority over any non-empty delivery code and shows the flier
			// label.
			setQFlier();
		}
		else if (deliverType.equals("IF"))
		{//아시아 무료 
			setAbroadFreeShip();
		}
		else if (deliverType.equals("DF"))
		{//국내 무료
			setInternalFreeShip();
		}
		else if (deliverType.equals("IC")) 
		{//아시아 유료
			setAbroadPaidShip(deleveryFee);
		} 
		else if (deliverType.equals("DC"))
		{//국내 유료
			setInternalPaidShip(deleveryFee);
		}
		else if (deliverType.equals("ID")) 
		{//아시아 조건부무료
			setAbroadConditionShip();
		} 
		else if (deliverType.equals("DD")) 
		{//국내 조건부무료
			setInternalConditionShip();
		} 
		else if (deliverType.equals("ET")) 
		{//이티켓
			setEticket();
		} 
		else if (deliverType.equals("DV"))
		{//디지털상품
			// DV and any unrecognised code hide the tag, the same as an empty code.
			setVisibility(View.GONE);
		}
		else 
		{
			setVisibility(View.GONE);
		}
	}
}
