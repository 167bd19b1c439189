/*
 * Counts consumed recipes per group (1, 2, 3) and draws them as a pie chart, with a face image and
 * three count labels, inside a given RelativeLayout. The constructor fills the static VALUES
 * counts, and dibujarGrafico then reads them to build the series, pick slice colours and set the
 * labels. Because VALUES is static, every instance shares it and the latest constructor call
 * overwrites it. Call the constructor before dibujarGrafico.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.items.RecetaConsumida;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart {
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    private GraphicalView mChartView;
    private Context ctx;
    private RelativeLayout linLay;

    private ImageView imagenCara;

    /**
     * Slice colours are chosen by slice index modulo this length, so the three slices take these
     * three colours in order of insertion.
     */
    private static int[] COLORS = new int[]{0xFF07ABAA, 0xFF61F5F7, 0xFF00D0D2};
    /**
     * Index 0 counts group 1, index 1 group 2 and index 2 group 3; it is re-created as zeros by
     * every constructor.
     */
    private static int[] VALUES;

    public PieChart(Context c, RelativeLayout l, ArrayList<RecetaConsumida> consumiciones){
        ctx = c;
        linLay = l;
        imagenCara = new ImageView(ctx);
        VALUES = new int[3];
        for(RecetaConsumida r : consumiciones)
        {
            // Groups other than 1, 2 or 3 are not counted at all.
            if(r.getGrupo()==1)
                VALUES[0]++;
            else if(r.getGrupo()==2)
                VALUES[1]++;
            else if(r.getGrupo()==3)
                VALUES[2]++;
        }
    }

    /**
     * Configures the renderer, fills the series and then either repaints the existing view or
     * creates it and attaches the chart, face and labels.
     */
    public void dibujarGrafico() {
        mRenderer.setApplyBackgroundColor(true);
        // Fully transparent white
        mRenderer.setBackgroundColor(0x00FFFFFF);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setShowLegend(false);
        mRenderer.setShowLabels(false);
        mRenderer.setLabelsTextSize(15);
        mRenderer.setLegendTextSize(15);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setStartAngle(270);
        mRenderer.setPanEnabled(false);

        // With no consumptions, a pie of zero-valued slices would draw nothing, so three equal
        // slices of value 1 are shown instead.
        boolean vacio = false;
        if(VALUES[0]==0 && VALUES[1]==0 && VALUES[2]==0) vacio = true;


        if(vacio)
        {
            for (int i = 0; i < VALUES.length; i++) {
                mSeries.add("", 1);
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // The item count minus one is the index of the slice just added, so slice i gets
                // COLORS[i].
                renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
                mRenderer.addSeriesRenderer(renderer);
            }
        }
        else
        {
            // Slices are added in the order group 1, group 3, group 2, so group 1 gets COLORS[0],
            // group 3 COLORS[1] and group 2 COLORS[2].
            mSeries.add("", VALUES[0]);
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            mRenderer.addSeriesRenderer(renderer);

            mSeries.add("", VALUES[2]);
            SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
            renderer2.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            mRenderer.addSeriesRenderer(renderer2);

            mSeries.add("", VALUES[1]);
            SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
            renderer1.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            mRenderer.addSeriesRenderer(renderer1);
        }

        if (mChartView != null) {
            mChartView.repaint();
        } else {
            mRenderer.setClickEnabled(false);
            // The chart uses CustomPieChartView with the Lato font loaded from the app assets.
            mChartView = new GraphicalView(ctx, new CustomPieChartView(mSeries, mRenderer,Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf")));
            mRenderer.setSelectableBuffer(10);
            // Chart height is fixed at 400 pixels.
            linLay.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,400));

            // The face uses the same size and no placement rules, so the RelativeLayout stacks it
            // over the chart.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,400);
            imagenCara.setLayoutParams(params);
            imagenCara.setImageResource(obtenerImagenPersonality());
            linLay.addView(imagenCara);

            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumCafes)).setText(""+VALUES[0]);
            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumCafes)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));

            ((TextView) linLay.findViewById(R.id.textViewActivityMyPersonalityCafesNombre)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));

            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumTes)).setText(""+VALUES[1]);
            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumTes)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));

            ((TextView) linLay.findViewById(R.id.textViewActivityMyPersonalityTesNombre)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));

            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumChocolates)).setText(""+VALUES[2]);
            ((TextView)linLay.findViewById(R.id.textViewActivityMyPersonalityNumChocolates)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));

            ((TextView) linLay.findViewById(R.id.textViewActivityMyPersonalityChocolatesNombre)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "BebasNeue.otf"));
        }
    }

    /**
     * Returns the face for the largest count, checking coffees, then teas, then chocolates, so
     * ties go to the earlier one: counts 2,2,1 give face 1, and counts 1,3,3 give face 3.
     */
    private int obtenerImagenPersonality() {
        int numCafes = VALUES[0];
        int numTes = VALUES[1];
        int numChocolates = VALUES[2];
        if(numCafes >= numTes && numCafes >= numChocolates)
        {
            return R.drawable.activity_face_1;
        }
        else if(numTes >= numCafes && numTes >= numChocolates)
        {
            return R.drawable.activity_face_3;
        }
        else
        {
            return R.drawable.activity_face_2;
        }
    }
}
