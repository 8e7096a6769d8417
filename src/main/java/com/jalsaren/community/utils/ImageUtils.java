/*
 * Reads a picture file at a power-of-two sample size so it comes out near 480x800, and writes a
 * bitmap as an 80-quality JPEG into the app's picture folder under the source path's file name.
 * The two methods are independent of each other.
 */
package com.jalsaren.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrotra.adbanner.utils.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩和保存
 */
public class ImageUtils
{
	//压缩后图片的最大宽高
	private static final int	MAX_WIDTH	= 480;
	private static final int	MAX_HEIGHT	= 800;
	
	/**
	 * 按比例缩小读取图片,读不出来时返回null
	 */
	public static Bitmap comparessImage(String path)
	{
		if (path == null)
		{
			return null;
		}
		//先只读尺寸
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		
		int sample = 1;
		// Doubles the sample while halving again would still leave the image at least MAX_WIDTH
		// wide or MAX_HEIGHT high. For a 2000x1500 file, sample 1 becomes 2 (1000 wide), then 4
		// (500 wide), and at 4 the next halving gives 250 and 187, so decoding yields 500x375.
		while (opts.outWidth / (sample * 2) >= MAX_WIDTH
				|| opts.outHeight / (sample * 2) >= MAX_HEIGHT)
		{
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
	
	/**
	 * 把图片以JPEG保存到APP_PIC_STORAGE_PATH下,文件名和原图相同,返回保存后的路径;
	 * 图片为空或保存失败时返回原路径
	 */
	public static String saveBitmapFile(Bitmap bitmap, String path)
	{
		if (bitmap == null || path == null)
		{
			return path;
		}
		File dir = new File(ConstantUtil.APP_PIC_STORAGE_PATH);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		// Only the file name is kept, so two sources with the same name end up at the same target
		// file, and the later save overwrites the earlier one.
		File file = new File(dir, new File(path).getName());
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return path;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return file.getAbsolutePath();
	}
}
