/*
 * Builds one gallery image per good and serves the images in an endless loop.
 * createReflectedImages downloads each good's picture from a fixed host prefix plus its pic path
 * and scales it to a density-dependent height. It then draws a bottom band, the product name and
 * both prices onto the bitmap and wraps it in an ImageView. The ImageViews go into the static
 * mImages array in list order. The constructor only sizes that array, so createReflectedImages
 * must run before the gallery calls getItem or getView, which read the array by position modulo
 * its length.
 */
package pelmera.android.tsou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CxtGoodInfo;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

@SuppressLint("NewApi")
public class ImageAdapter extends BaseAdapter {
	
	private static final String TAG = "ImageAdapter";
	//~ ----------------------------------------------------  Fields
	private Context             mContext;
	private LayoutInflater      mInflater;
	/**
	 * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
	 */
	private DecimalFormat       fnum                       = new DecimalFormat("##0.00");
	/**
	 * Static, so every instance shares one array, and each new adapter replaces it with a fresh
	 * array sized to its own goods.
	 */
	public static ImageView[] mImages;
	
	
	//~ ----------------------------------------------------  Constructs
	
	public ImageAdapter(Context context, List<CxtGoodInfo> goods) {
		mContext  = context;
		mInflater = LayoutInflater.from(context);
		// list is initialised where it is declared further down, and field initialisers run before
		// this body, so it is not null here.
		list.addAll(goods);
		// One slot per good; every slot stays null until createReflectedImages fills it.
		mImages = new ImageView[list.size()];
	}

	
	/**
	 * Gives the full line height, because ascent is negative; the price baseline is placed this
	 * far below the band top.
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent ;
	}

	
	/**
	 * 为每个商品生成一幅图片：用线性渲染器填充底部矩形，再在上面绘制商品名称和价格。
	 */
	public boolean createReflectedImages() {
		
		Log.e(TAG, "AdvDataShare.SCREEN_DENSITY_DPI/160.0="+(AdvDataShare.SCREEN_DENSITY_DPI/160.0));
		// Target image height in pixels, 100 at 160 dpi; at 320 dpi this gives 200.
		int Height=(int) (100*(AdvDataShare.SCREEN_DENSITY_DPI/160.0));
		Log.e(TAG, "***Height="+Height);
		
		// Next free slot in mImages, so the ImageView for the n-th good lands at index n.
		int i=0;
		for (CxtGoodInfo map: list) {
			// Extra height added to the end of the gradient
			final int reflectionGap = 4;
			
			
			final Bitmap originalImage;
			// On the first IOException the method returns false at once, so this good and all
			// later goods keep null slots.
			try { originalImage = BitmapFactory.decodeStream(new URL("http://mall.demo-shop.example"+map.getPic()).openStream()); }
			catch (IOException e) { return false; }
			Log.e(TAG, "***originalImage="+originalImage);
			
			/**
			 * 根据当前手机的dpi换算缩放比例，使缩放后的图片高度为Height
			 */
			
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			// A single factor keeps the aspect ratio, e.g. a 400-pixel-tall picture with Height
			// 200 gives 0.5 on both axes.
			float scale = (float)Height/(float)height;
			Log.e(TAG, "当前手机dpi="+AdvDataShare.SCREEN_DENSITY_DPI);
			Log.e(TAG, "***当前scale="+scale);
			Matrix sMatrix = new Matrix();
			sMatrix.postScale(scale, scale);
			Bitmap miniBitmap= Bitmap.createBitmap(originalImage, 0, 0, 
					originalImage.getWidth(), 
					originalImage.getHeight(), 
					sMatrix, true);
			// The source is no longer needed once the scaled bitmap exists, so its pixel memory is
			// released early.
			originalImage.recycle();
			

			int mwidth = miniBitmap.getWidth();
			int mheight = miniBitmap.getHeight();
			
			Bitmap fanzhuan_bitmap=null;

			Matrix matrix = new Matrix(); 
			matrix.preScale(1, -1); 
			// Empty bitmap one and a half times the height of the scaled image; only its height is used below
			fanzhuan_bitmap = Bitmap.createBitmap(mwidth, mheight / 2 + mheight, Bitmap.Config.ARGB_8888);

			// Draw directly onto the scaled bitmap
			miniBitmap = miniBitmap.copy(Bitmap.Config.ARGB_8888, true);
			// Canvas needs a mutable bitmap, which is why the copy above asks for mutable
			// ARGB_8888.
			Canvas canvas = new Canvas(miniBitmap);
			canvas.drawBitmap(miniBitmap, 0, 0, null);

			// Fill the bottom area with a linear gradient
			Paint paint3 = new Paint();
			// The gradient starts at the bottom edge of the scaled image, y = mheight, and ends at
			// 1.5 * mheight + 4. With CLAMP, every point above the start takes the start colour,
			// so the band drawn below lies wholly in nuan_grey.
			LinearGradient shader = new LinearGradient(0, miniBitmap.getHeight(),0 ,					
					(fanzhuan_bitmap.getHeight()+reflectionGap), 
					             mContext.getResources().getColor(R.color.nuan_grey), mContext.getResources().getColor(R.color.white), Shader.TileMode.CLAMP);
			
			// Set the paint to use this shader (linear gradient)
			paint3.setShader(shader);
			// The band covers the lowest quarter of Height, e.g. y 150 to 200 when Height is 200.
			canvas.drawRect(0,Height*0.75f,mwidth,mheight, paint3);

			Paint paint = new Paint();
			// Text sizes scale with density like Height, e.g. 10 at 160 dpi becomes 20 at 320 dpi.
			paint.setTextSize(10*AdvDataShare.SCREEN_DENSITY_DPI/160.0f);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred horizontally, with its baseline at 70 of 100 density units, just above the
			// band, which starts at 75.
			canvas.drawText(map.getProduct_name(), mwidth/2, (mheight-(30*AdvDataShare.SCREEN_DENSITY_DPI/160.0f)), paint);
			
			
			Paint paint1 = new Paint();
			paint1.setTextSize(12.5f*AdvDataShare.SCREEN_DENSITY_DPI/160.0f);
			paint1.setColor(Color.RED);
			Paint paint2 = new Paint();
			paint2.setTextSize(10*AdvDataShare.SCREEN_DENSITY_DPI/160.0f);
			paint2.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint2.setColor(Color.GRAY);

			
			float wenzi_height=getFontHeight(paint1);
			Log.e(TAG, "***实际价格文字高度="+wenzi_height);
			
			// Combined width of the two price strings, used to centre the price block. The
			// discount counts in tenths, e.g. price 80 with discount 8 gives 80 * 8 / 10 = 64.00.
			float back_width = paint1.measureText("￥"+fnum.format(map.getPrice()*map.getDiscount()/10.00))
					+paint2.measureText("￥"+fnum.format(map.getPrice()));
			Log.e(TAG, "***back_width="+back_width);
			Log.e(TAG, "***mwidth="+mwidth);
			Log.e(TAG, "***(mwidth-back_width)/2.0f="+(mwidth-back_width)/2.0f);

			
			/**
			 * 让价格背景显示在图片正中间 
			 */
			canvas.drawRect(((mwidth-back_width)/2.0f)-15, Height*0.75f,mwidth-((mwidth-back_width)/2.0f)+15,mheight-(5*AdvDataShare.SCREEN_DENSITY_DPI/160.0f), paint);
			// Red discounted price, starting 10 pixels left of the centred block, with its
			// baseline one font height below the band top.
			canvas.drawText("￥"+fnum.format(map.getPrice()*map.getDiscount()/10.00),((mwidth-back_width)/2.0f)-10, Height*0.75f+wenzi_height, paint1);
			
			Log.e(TAG, "paint1.width="+paint1.measureText(fnum.format(map.getPrice()*map.getDiscount()/10.00)));
			
			// Struck-through grey original price, placed right after the discounted price with a
			// 5-pixel gap.
			canvas.drawText("￥"+fnum.format(map.getPrice()),((mwidth-back_width)/2.0f)+paint1.measureText("￥"+fnum.format(map.getPrice()*map.getDiscount()/10.00))+5, Height*0.75f+wenzi_height, paint2);
		
				
				Log.e(TAG, "canvas.isHardwareAccelerated()="+canvas.isHardwareAccelerated());
				

				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(miniBitmap);
				// The width is the scaled width, but the height is 1.5 times the downloaded
				// picture's unscaled height, e.g. 600 for a 400-pixel source.
				imageView.setLayoutParams(new Gallery.LayoutParams((int)(width*scale), (int)(height*3/2.0)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImages[i++] = imageView;
				

		}
		return true;
	}
	/*根据传过来的list数据来显示图片*/
	public List<CxtGoodInfo> list=new ArrayList<CxtGoodInfo>();
	
	
	public Integer[] imgs = {R.drawable.image01, R.drawable.image02,
			R.drawable.image03, R.drawable.image04, R.drawable.image05 };
	public String[] titles = { "美图01", "美图02", "美图03", "美图04", "美图05",
			"美图06", "美图07" };

	//~ ----------------------------------------------------  Methods
	/*相册无限滚动*/
	@Override
	public int getCount() {
		// Reports an unbounded count so the gallery keeps scrolling (none without goods); real
		// positions are wrapped by modulo below.
		return mImages.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the endless position onto a real slot, e.g. position 7 with 5 images gives slot 2.
		return mImages[position % mImages.length];
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so the same image gets different ids on each pass of the loop.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the prebuilt view is returned; when it is already shown
		// elsewhere in the gallery a new ImageView with the same image stands in for it.
		ImageView image = mImages[position % mImages.length];
		if (image.getParent() != null) {
			ImageView copy = new ImageView(mContext);
			// A view can have only one parent, so the copy gets its own drawable from the constant
			// state, sharing the same bitmap.
			copy.setImageDrawable(image.getDrawable().getConstantState().newDrawable());
			copy.setLayoutParams(image.getLayoutParams());
			copy.setScaleType(image.getScaleType());
			return copy;
		}
		return image;
	}
	
	/**
	 * Halves for each step away from the centre: offset 0 gives 1, offset 1 gives 0.5 and offset 2
	 * gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
