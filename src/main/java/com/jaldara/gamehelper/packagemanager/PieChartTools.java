/*
 * Draws a five-slice pie chart from a list of sizes and adds it to a sub-layout of the layout
 * given at construction. initPie pairs each size with a localized label in a CategorySeries, gives
 * slice i the colour of renderer i, then builds the chart view with ChartFactory and attaches it.
 * The constructor only stores the outer layout, and the chart is built in initPie.
 */
package com.jaldara.gamehelper.packagemanager;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.jaldara.gamehelper.lib.GlobalApplication;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartTools {
	private LinearLayout pielayout;
	private LinearLayout pieChartView;
    /**
     * Only stores the layout; the chart container inside it is looked up in initPie.
     */
    public PieChartTools(LinearLayout chartlayout){
    	 pieChartView=chartlayout;
	}

	/**
	 * size needs at least five entries in the order music, video, image, other, usable; fewer
	 * throws IndexOutOfBoundsException. queryMediaSizes supplies only the first three.
	 */
	public void initPie(ArrayList<Long>size) {
		    // Series order sets slice order: music, video, image, other, usable, taken from size
		    // indices 0 to 4.
		    CategorySeries cs = new CategorySeries("sss");  
            cs.add(GlobalApplication.getContext().getResources().getString(R.string.mzw_pie_describe_category_music), size.get(0));
            cs.add(GlobalApplication.getContext().getResources().getString(R.string.mzw_pie_describe_category_video), size.get(1));
            cs.add(GlobalApplication.getContext().getResources().getString(R.string.mzw_pie_describe_category_image), size.get(2));
		    cs.add(GlobalApplication.getContext().getResources().getString(R.string.mzw_pie_describe_category_other), size.get(3));
		    cs.add(GlobalApplication.getContext().getResources().getString(R.string.mzw_pie_describe_category_useable), size.get(4));   
		    
		  // Renderer index i colours series entry i, so the five addSeriesRenderer calls must keep
		  // the same order as the five cs.add calls.
		  DefaultRenderer df=new DefaultRenderer();  
		     SimpleSeriesRenderer ssr1=new SimpleSeriesRenderer();  
		     ssr1.setColor(Color.rgb(39, 130, 193));  
		     SimpleSeriesRenderer ssr2=new SimpleSeriesRenderer();  
		     ssr2.setColor(Color.rgb(255, 108, 0));  
		     SimpleSeriesRenderer ssr3=new SimpleSeriesRenderer();  
		     ssr3.setColor(Color.rgb(127, 38, 196));  
		      SimpleSeriesRenderer ssr4=new SimpleSeriesRenderer();  
		     ssr4.setColor(Color.rgb(245, 84, 79)); 
		      SimpleSeriesRenderer ssr5=new SimpleSeriesRenderer();  
		     ssr5.setColor(Color.rgb(138, 210, 0)); 
		  
		      df.addSeriesRenderer(0, ssr1);  
		    df.addSeriesRenderer(1, ssr2);  
		     df.addSeriesRenderer(2, ssr3); 
		     df.addSeriesRenderer(3, ssr4); 
		     df.addSeriesRenderer(4, ssr5); 
		     df.setLabelsTextSize(14);  
	    
		            // Enables click handling on the chart view; no click listener is attached
		            // here.
		            df.setClickEnabled(true);    
		            df.setLegendHeight(20);
		     df.setLabelsColor(Color.BLACK);  
		    
		     GraphicalView gv=ChartFactory.getPieChartView(GlobalApplication.getContext(), cs,  
		          df);    
		           
		       
		  // The sub-layout is looked up inside the stored layout on every call, and addView
		  // appends, so calling initPie twice shows two charts side by side.
		  pielayout =(LinearLayout)pieChartView.findViewById(R.id.mzw_pirchart_sublayout);
		  pielayout.addView(gv); 


	}

}
