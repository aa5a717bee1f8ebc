/*
 * Formats byte counts as readable sizes and evaluates one coordinate of a cubic Bézier curve.
 */
package tv.garvoza.base.util;

import java.text.DecimalFormat;

public class CalculateUtil {
	/**
	 * 根据字节数计算文本显示
	 * 四不入，六入，五不定，往偶数靠
	 * @param size
	 * @return
	 */
	public static String formatDataSize(long size){
		String dataStr;
		if(size == 0){
			dataStr = "0B";
		}else{
			DecimalFormat df = new DecimalFormat(".00");
			//b单位
			//K单位
			//M单位
			//G单位
			if(size < 1024){
				dataStr = size + "B";
			}else if(size < 1024*1024){
				// Units step by 1024 with two decimals, so 1536 bytes gives 1536/1024.0 = 1.5,
				// formatted as "1.50KB".
				dataStr = df.format(size/1024.0) + "KB";
			}else if(size < 1024*1024*1024){
				dataStr = df.format(size/(1024.0*1024)) + "MB";
			}else{
				dataStr = df.format(size/(1024.0*1024*1024)) + "GB";
			}
		}
		return dataStr;
	}
	/**
	 * whichPoint is the curve parameter t: at 0 the result is p1, at 1 it is p4, and at 0.5 it is
	 * (p1 + 3*p2 + 3*p3 + p4) / 8.
	 */
	public static float getPointF(float whichPoint,float p1,float p2,float p3,float p4){  
        //核心公式
        //  X=x1*(1-t)^3+3*x2*t*(1-t)^2+3*x3*t^2*(1-t)+x4*t^3
        return (1-whichPoint)*(1-whichPoint)*(1-whichPoint)*p1
             + 3 * p2 * whichPoint * (1-whichPoint) * (1-whichPoint)
             + 3 * p3 * whichPoint * whichPoint * (1-whichPoint)
             + p4 * (whichPoint * whichPoint * whichPoint);
	}
}
