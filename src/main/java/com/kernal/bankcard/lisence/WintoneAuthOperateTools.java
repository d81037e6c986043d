/*
 * Static helpers for license checks. They turn a hex string into bytes and hand them with a key to
 * EncryptFile, and they Base64-decode a string and pass it through Common.getDesPassword. They
 * count the days from today to a yy-MM-dd date. accordTypeDateNumber uses that day count to decide
 * whether the entry for a product type is usable. That entry sits at the same index in three
 * parallel arrays of types, due dates and remaining counts.
 */
package com.kernal.bankcard.lisence;

import com.wintone.cipher.Base64;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 授权相关的解码与校验工具
 */

public class WintoneAuthOperateTools {
	
	/** 将十六进制字符串还原为字节后，用keyString处理并返回结果 */
	public static  String decodeBase64StringWithSecretKey(String keyString,String string){
		EncryptFile encryptFile=new EncryptFile();
		Integer tempInteger=0;
		byte decode_byte=0;
		// Two hex digits make one byte, so an odd trailing digit is parsed but never stored; for
		// example "4a1" gives a single byte 0x4A.
		byte[] bytes= new byte[string.length()/2 ];
		int index=0;
		for(int i=0;i<string.length();i++){
			//每两个十六进制字符组成一个byte
			if(i%2 == 1){
				//保留高四位
				decode_byte=(byte) (decode_byte&0xf0);				
				//当前后缀取16进制
				tempInteger=Integer.parseInt(String.valueOf(string.charAt(i)), 16);
				//byte后缀
				decode_byte=(byte) (decode_byte+tempInteger.byteValue());
				//加入字节数组中
				bytes[index]=decode_byte;
				index++;
			}else{
				//当前前缀16进制
				tempInteger=Integer.parseInt(String.valueOf(string.charAt(i)), 16);
				//左移四位作为高四位
				decode_byte=(byte) (tempInteger.byteValue()<<4);
				
			}
			
		}
		// The bytes become a String in the platform default charset before encryptString gets
		// them.
		String resultString=new String(bytes);
		return encryptFile.encryptString(keyString, resultString);
	}
	
	/** Base64解码后再解密 */
	public static  String decodeStringWithNoKey(String string) throws Exception{
		/**调用的是Common类*/
		Common common=new  Common();
		Base64 base64=new Base64();
		String SysCertVersion = "LSC_KEY_PLACEHOLDER";
		String decodeString;
		try {
			// If Base64 decoding throws an IOException, an empty string goes on to getDesPassword
			// instead of stopping here.
			decodeString = base64.decodeStrFromStr(string);			
		} catch (IOException e){
			decodeString="";
			e.printStackTrace();
		}	
		// Any exception from getDesPassword reaches the caller, as the throws clause allows.
		return common.getDesPassword(decodeString, SysCertVersion);
	}
	
	/** 计算获取日期差值  appointDate  YY-MM-DD格式的指定日期，距离今天的天数*/
	public static int DateDifference(String appointDate){
		Calendar calendar = Calendar.getInstance();		
		int year = calendar.get(Calendar.YEAR);  //年份 
		int month= calendar.get(Calendar.MONTH)+1;   //月份 
		int day = calendar.get(Calendar.DATE); //日
		String month_string,day_string;
		if(month<10){
			month_string="0"+String.valueOf(month);
		}else{
			month_string=String.valueOf(month);
		}
		if(day<10){
			day_string="0"+String.valueOf(day);
		}else{
			day_string=String.valueOf(day);
		}
		// Zero padding gives, for example, 2024-03-05; the yy pattern still reads the four-digit
		// year as written because SimpleDateFormat takes more than two digits literally.
		String now_time_string=String.valueOf(year)+"-"+month_string+"-"+day_string;		
		SimpleDateFormat  dFormat = new SimpleDateFormat("yy-MM-dd");
		Date appointdate,nowdate;
		try {
			appointdate = dFormat.parse(appointDate);
			nowdate = dFormat.parse(now_time_string);
		} catch (ParseException e) {
			// An unparseable date yields -1, the same as a date one day past, so
			// accordTypeDateNumber treats it as expired.
			return -1;
		}		
		// The millisecond gap is divided by 86,400,000 and cut toward zero; a date ten days ahead
		// gives 10, and yesterday gives -1.
		return 	(int) ((appointdate.getTime()-nowdate.getTime())/(1000*60*60*24));				
	}
	
	/** 获得相同项目在相应的到期时间内，并且剩余使用次数是否足够。足够返回0,
	 * 如果到头没有相同的项目返回-10017，
	 * 没有日期项或已过期返回-10018，
	 * 授权次数不足返回-10019,0为继续识别。projectTypeString为相应项目的标记，Duedate为对应的日期数组，Sum为剩余次数数组*/
	public static int accordTypeDateNumber(String projectTypeString,String[] typesStrings,String[] duedateStrings,String[] sumStrings){
		// 11111 marks that no type matched.
		int index=11111;
		if(typesStrings.length<=0){
			return -10017;
		}
		// Null, empty or "null" types are skipped, and when a type repeats the last matching index
		// wins.
		for(int i=0;i<typesStrings.length;i++){
			
			//类型不为空
			if(typesStrings[i]!=null&&!typesStrings[i].equals("")&&!typesStrings[i].equals("null")){
				//和现状类型相同
				if(typesStrings[i].equals(projectTypeString)){
					index=i;
		   		}	
			}
		  }
		// The due date and count arrays are read at the matched type index, so each must be at
		// least that long.
		if(index!=11111){
			//日期为空
			if(duedateStrings[index]==null||duedateStrings[index].equals("null")||duedateStrings[index].equals("")){
				return -10018;
			}
			//计算日期是否符合要求
			if(DateDifference(duedateStrings[index])>=0){
				if(sumStrings[index]==null||sumStrings[index].equals("null")||sumStrings[index].equals("")){
					return -10019;
				}else{
					// A count that is not a number throws NumberFormatException to the caller.
					int sum=Integer.parseInt(sumStrings[index]);
					if(sum>0){
						//次数大于0，即日期可以，次数可以。返回0
		    			return 0;	  
		    		}
					return -10019;	
				}				
			}
			return -10018;
		}
		return -10017;
	
	}
	

}
