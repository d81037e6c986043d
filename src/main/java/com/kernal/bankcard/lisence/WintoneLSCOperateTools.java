/*
 * Writes and reads the license file bankcard.lsc in an AndroidWT folder on external storage, and
 * keeps a copy of the file's text in row _id=1 of table wt_lsc in wt.db. CreateAuthFile builds XML
 * with one Device element and one Product per array slot, runs it through Common.getDesPassword,
 * writes the file, then updates or inserts the database row. ReadAuthFile rebuilds a missing file
 * from that row, runs the file text through the same call and key, and parses it into a
 * WintoneLSCXMLInformation. setContext supplies the Context both methods pass to
 * SqliteHelperUtils, so it is set first.
 */
package com.kernal.bankcard.lisence;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**实现授权文件的生成和读取*/

public class WintoneLSCOperateTools {
	/**
	 * Static, so one Context is shared by every call in the process.
	 */
	private static Context context = null;

	public static void setContext(Context context) {
		WintoneLSCOperateTools.context = context;
	}
	
	/**
	 * Computed once when the class loads, so a later change of storage root is not seen.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().toString();

	/****生成授权文件****/
	public static Boolean   CreateAuthFile(WintoneLSCXMLInformation wlxi){
		//判断是否有授权文件
		WintoneLSCXMLInformation LSC_wlxi=ReadAuthFile(wlxi.deviceIdString);
		//有并且deviceID不相同
		if(LSC_wlxi!=null&&!wlxi.deviceIdString.equals(LSC_wlxi.deviceIdString)){
			//保持主的参数 在后面加===放原文件内容
			wlxi.deviceIdString=wlxi.deviceIdString+"==="+LSC_wlxi.deviceIdString;
			// When a file for another device exists, the new values come first and the stored ones
			// follow after ===; a new device B over a stored A gives Deviceid B===A.
			wlxi.snoString=wlxi.snoString+"==="+LSC_wlxi.snoString;
			wlxi.anoString=wlxi.anoString+"==="+LSC_wlxi.anoString;
			wlxi.mnoString=wlxi.mnoString+"==="+LSC_wlxi.mnoString;
			wlxi.androidIdString=wlxi.androidIdString+"==="+LSC_wlxi.androidIdString;
			wlxi.simnoString=wlxi.simnoString+"==="+LSC_wlxi.simnoString;
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
        DocumentBuilder db;  
        Document document;  
		try {
			db = dbf.newDocumentBuilder();
			document = db.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		}  
        //创建元素，根元素名称为Info  
        Element InfoElite = document.createElement("Info");
        //新建device标签  
        Element DeviceElite = document.createElement("Device"); 
        //设置属性值  
        DeviceElite.setAttribute("Mno", wlxi.mnoString);
        DeviceElite.setAttribute("Sno", wlxi.snoString);
        DeviceElite.setAttribute("Ano", wlxi.anoString);
        DeviceElite.setAttribute("Deviceid", wlxi.deviceIdString);
        DeviceElite.setAttribute("Androidid", wlxi.androidIdString);
        DeviceElite.setAttribute("Simno", wlxi.simnoString);
        //添加Device节点  
        InfoElite.appendChild(DeviceElite);  
        // The Product count is the longest of the three arrays, and every array is indexed up to
        // that count, so shorter ones still need that many slots.
        int maxLength;
        //取类型、日期、次数数组中的最大长度
        if(wlxi.typeStrings.length>=wlxi.duedateStrings.length){
       	 maxLength=wlxi.typeStrings.length;        
        }else{
       	 maxLength=wlxi.duedateStrings.length;
        }
        if(maxLength<wlxi.sumStrings.length){
       	 maxLength=wlxi.sumStrings.length;   
        }
		// With no product slots the method returns false before any file is touched.
		if(maxLength<1){  
			System.out.println("maxLength="+maxLength);
			return false;
		}else{
			for(int i=0;i<maxLength;i++){
				Element ProductElite = document.createElement("Product"); 
				//设置属性值  
				if(wlxi.typeStrings[i] != null &&!wlxi.typeStrings[i].equals("")&&!wlxi.typeStrings[i].equals("null")){
					ProductElite.setAttribute("Type", wlxi.typeStrings[i]);          
				}else{
					ProductElite.setAttribute("Type", "");
				}
				
				if(wlxi.duedateStrings[i] != null &&!wlxi.duedateStrings[i].equals("")&&!wlxi.duedateStrings[i].equals("null")){
					ProductElite.setAttribute("Duedate", wlxi.duedateStrings[i]);  					
				}else{
			    	ProductElite.setAttribute("Duedate", "");  
				}						
				if(wlxi.sumStrings[i] != null &&!wlxi.sumStrings[i].equals("")&&!wlxi.sumStrings[i].equals("null")){
					ProductElite.setAttribute("Sum", wlxi.sumStrings[i]);  					
				}else{
					ProductElite.setAttribute("Sum", "");  	
				}
				InfoElite.appendChild(ProductElite);                
			}			
		}									     
		document.appendChild(InfoElite);  
		//将XML转换成String      
		TransformerFactory tf;
		Transformer t;
		try {
			tf = TransformerFactory.newInstance();
			t = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			return false;
		}
		t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		t.setOutputProperty(OutputKeys.INDENT,"yes");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
		
       
		String filePathString=PATH+"/AndroidWT/bankcard.lsc";
		 File dir=new File(PATH+"/AndroidWT");
		if(!dir.exists()){
			dir.mkdirs();		
		}
		//存放到指定位置生成文件
		File file=new File(filePathString);
		// The old file is deleted and recreated, so the new content replaces it instead of being
		// appended.
		file.delete();
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}		
		StringWriter sw = new StringWriter();  
		StreamResult sr = new StreamResult(sw);
		 try {
			t.transform(new DOMSource(document), sr);
		} catch (TransformerException e1) {
			e1.printStackTrace();
			return false;
		}		
		Common common=new  Common();
		String SysCertVersion = "LSC_KEY_PLACEHOLDER";
		try {
			// The getDesPassword output of the serialized XML is the exact text that both the file
			// and the database row receive.
			String resultString=common.getDesPassword(sr.getWriter().toString(), SysCertVersion);			
			FileOutputStream fos = new FileOutputStream(file);
			StringBuffer sb=new StringBuffer();
			sb.append(resultString);
			// getBytes uses the platform default charset, and ReadAuthFile's FileReader reads it
			// back with the same default.
			fos.write(sb.toString().getBytes());
			fos.close();  
			System.out.println("\u93cc\u30e8\ue1d7\u93c1\u7248\u5d41\u6434\ufffd");
			SqliteHelperUtils sqliteHelperUtils = new SqliteHelperUtils(context,
					"wt.db", 2);
			String wtlsc = sqliteHelperUtils.queryData(query_sql, null);
			// An existing non-empty row is updated with (content, 1) in update_sql's placeholder
			// order; when there is no row, (1, content) is inserted in insert_sql's order.
			if (wtlsc != null &&!wtlsc.equals("")) {
				Object[] update_param = new Object[] { resultString, 1 };
				sqliteHelperUtils.executeData(update_sql, update_param);
			} else if (wtlsc != null &&wtlsc.equals("")) {
				System.out.println("\u93bb\u6391\u53c6\u93c1\u7248\u5d41\u6434\ufffd");
				Object[] insert_param = new Object[] { 1, resultString };
				sqliteHelperUtils.executeData(insert_sql, insert_param);
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}  
		// Returns true once the file is written; the result of executeData is not checked.
		return true;
	}
	
	/**目前不修改授权文件，始终返回true*/
	public static Boolean ModifyNumberInAuthFileByProjectType(String projectType){
       // projectType is ignored.
       return true;    
	}

	/****读取授权文件**/
	public static WintoneLSCXMLInformation ReadAuthFile(String deviceId){
		// If parsing fails after the file is read, the exception is printed and this object is
		// still returned with whatever fields were filled.
		WintoneLSCXMLInformation wlci=new WintoneLSCXMLInformation();
		//DocumentBuilderFactory是用来获得解析器的
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//DocumentBuilder是解析器
		DocumentBuilder db;
		Element element;
		
		File file = new File(PATH+"/AndroidWT/bankcard.lsc");
		SqliteHelperUtils sqliteHelperUtils = new SqliteHelperUtils(context,
				"wt.db", 2);
		// If the file is missing it is rebuilt from row _id=1, and with no such row the method
		// returns null.
		if(!file.exists()){//没有授权文件的话，从本地数据库的记录恢复授权文件
			System.out.println("\u93cc\u30e8\ue1d7\u93c1\u7248\u5d41\u6434\ufffd");
			String wtlsc = sqliteHelperUtils.queryData(query_sql, null);
			if (wtlsc == null || wtlsc.equals("")) {
				return null;
			}
			try {
				// A failed write is only printed, and the FileReader below then throws
				// FileNotFoundException, which returns null.
				FileOutputStream fos = new FileOutputStream(file);
				StringBuffer sb=new StringBuffer();
				sb.append(wtlsc);
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String readString="";
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return null;
		}
		try {			
			FileReader fileReader = new FileReader(PATH+"/AndroidWT/bankcard.lsc");
			BufferedReader br = new BufferedReader(fileReader);
			String stringLine = br.readLine();
			
			while(stringLine!=null){
				// Lines are joined with their line breaks removed before decoding.
				readString=readString+stringLine;
				stringLine = br.readLine();
			}
			br.close();
			fileReader.close();						
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		// Keeps the raw file text for the database insert below, while readString is replaced by
		// the getDesPassword output.
		String readerResult = readString;	
		/**调用的是Common类*/
		Common common=new  Common();
		String SysCertVersion = "LSC_KEY_PLACEHOLDER";
		try {
			readString=common.getDesPassword(readerResult, SysCertVersion);
		} catch (Exception e) {
			return null;
		}
	    if (file.exists()) {
			try {
				element = db.parse(new ByteArrayInputStream(readString.getBytes())).getDocumentElement();
				NodeList Device = element.getElementsByTagName("Device");    //获取所有Device子节点    	    			
				// Only the first Device element is read, and a missing attribute throws here and
				// is caught below.
				Node nodeDevice = Device.item(0);  
				if(nodeDevice.getNodeName().equals("Device")){
					 NamedNodeMap attrs = nodeDevice.getAttributes();
					 Node mnoNode = attrs.getNamedItem("Mno");
					 wlci.mnoString=mnoNode.getNodeValue();
					 Node snoNode = attrs.getNamedItem("Sno");
					 wlci.snoString=snoNode.getNodeValue();
					 Node anoNode = attrs.getNamedItem("Ano");
					 wlci.anoString=anoNode.getNodeValue();
					 Node deviceNode = attrs.getNamedItem("Deviceid");
					 wlci.deviceIdString=deviceNode.getNodeValue();
					 Node androidNode = attrs.getNamedItem("Androidid");
					 wlci.androidIdString=androidNode.getNodeValue();
					 Node simNode = attrs.getNamedItem("Simno");
					 wlci.simnoString=simNode.getNodeValue();
					 //保存正确的设备号
					 if(wlci.deviceIdString.contains("===")){
							//拆分用===连接的多组设备信息
							String[] mnoStrings=wlci.mnoString.split("===");
							// All six fields are split on === so one index picks matching parts
							// across them.
							String[] snoStrings=wlci.snoString.split("===");
							String[] anoStrings=wlci.anoString.split("===");
							String[] deviceStrings=wlci.deviceIdString.split("===");
							String[] androidStrings=wlci.androidIdString.split("===");
							String[] simnoStrings=wlci.simnoString.split("===");
							
							// Holds the index of the last part equal to deviceId; for Deviceid
							// B===A and deviceId A it becomes 1, and every field takes its second
							// part.
							int Device_cuo=-1;
							for(int i=0;i<deviceStrings.length;i++){
								if(deviceStrings[i].equals(deviceId)){
									wlci.deviceIdString=deviceId;
									Device_cuo=i;
								}
								
							}if(!wlci.deviceIdString.equals(deviceId)){
								// With no match the first id is kept, but the other fields stay
								// joined because Device_cuo is still -1.
								wlci.deviceIdString=deviceStrings[0];
							}if(Device_cuo!=-1){

								//截取原始序列字符串
								 wlci.mnoString=mnoStrings[Device_cuo];
								 wlci.snoString=snoStrings[Device_cuo];
								 wlci.anoString=anoStrings[Device_cuo];
								 wlci.androidIdString=androidStrings[Device_cuo];
								 wlci.simnoString=simnoStrings[Device_cuo];
							}					 		 														
					 }	
					 
      	   	     }
				 // Product i fills slot i of the three arrays, so they need as many slots as there
				 // are Product elements.
				 NodeList Product = element.getElementsByTagName("Product");    //获取所有Product子节点 
				 for (int i = 0; i < Product.getLength(); i++) { 
					 Node nodeProduct = Product.item(i);
					 if(nodeProduct.getNodeName().equals("Product")){
						 NamedNodeMap attrs = nodeProduct.getAttributes();
			        	 Node typeNode = attrs.getNamedItem("Type");
			        	 wlci.typeStrings[i]=typeNode.getNodeValue();
			        	 Node duedateNode = attrs.getNamedItem("Duedate");
			        	 wlci.duedateStrings[i]=duedateNode.getNodeValue();
			        	 Node sumNode = attrs.getNamedItem("Sum");
			        	 wlci.sumStrings[i]=sumNode.getNodeValue();
					 }        	 		 
		         }
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 try {
					//先读本地数据库是否存在相应的数据 若存在则不用处理，若表存在，没有数据 则写入。
				 String wtlsc = sqliteHelperUtils.queryData(query_sql, null);
					if (wtlsc != null &&wtlsc.equals("")) {
						System.out.println("\u6fe1\u509b\u7049\u93c2\u56e6\u6b22\u701b\u6a3a\u6e6a\u9a9e\u6735\u7b16\u93c1\u7248\u5d41\u6434\u64b2\u8151\u93c1\u7248\u5d41\u6d93\u8679\u2516\u951b\u5c7d\u57af\u704f\u55d8\u5dff\u93c9\u51a9\u6783\u6d60\u8dfa\u5534\u7039\u7470\u5553\u934f\u30e6\u669f\u93b9\ue1bc\u7c31 start");
						Object[] insert_param = new Object[] { 1, readerResult };
						sqliteHelperUtils.executeData(insert_sql, insert_param);
						System.out.println("\u6fe1\u509b\u7049\u93c2\u56e6\u6b22\u701b\u6a3a\u6e6a\u9a9e\u6735\u7b16\u93c1\u7248\u5d41\u6434\u64b2\u8151\u93c1\u7248\u5d41\u6d93\u8679\u2516\u951b\u5c7d\u57af\u704f\u55d8\u5dff\u93c9\u51a9\u6783\u6d60\u8dfa\u5534\u7039\u7470\u5553\u934f\u30e6\u669f\u93b9\ue1bc\u7c31 end");
					}
			} catch (Exception e) {
				
			}
		}
		return wlci;		
	}
	
    /**
     * All three statements address row _id=1 of wt_lsc only.
     */
    private static String query_sql = "select * from wt_lsc where _id=1";
    private static String insert_sql = "insert into wt_lsc(_id,wt_content) values(?,?)";
    private static String update_sql = "update wt_lsc set wt_content=? where _id=?";

}
