/*
 * Feeds a ViewPager one page per drawable id in the array. It inflates the tutorial layout for
 * each requested position and removes that page when the pager destroys it. The close button on
 * any page hides the pager itself and records through AzkData, in the "AZKOYEN" shared
 * preferences, that the tutorial was skipped.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.data.AzkData;

/**
 * @description Paginas del tutorial: una imagen a pantalla completa por pagina. Al cerrarlo se
 * oculta el ViewPager y se guarda que ya se ha visto.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Context ctx;
	private int[] imagenes;
	private ViewPager pager;

	public FullScreenImageAdapter(Context context, int[] images, ViewPager viewPager) {
		ctx = context;
		imagenes = images;
		pager = viewPager;
	}

	@Override
	public int getCount() {
		return imagenes.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity comparison
		// pairs them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pagina = LayoutInflater.from(ctx).inflate(R.layout.tutorial_layout, container, false);
		((ImageView) pagina.findViewById(R.id.imgDisplay)).setImageResource(imagenes[position]);
		pagina.findViewById(R.id.imageViewCloseTutorial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setVisibility(View.GONE);
				new AzkData(ctx.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), ctx).setTutorialSkipped(true);
			}
		});
		// The page is inflated without attaching and added here, so the same view can be returned
		// as the page key. destroyItem removes exactly this view.
		container.addView(pagina);
		return pagina;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
