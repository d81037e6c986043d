/*
 * Checks date-limited licence files against a device and product and returns integer status codes,
 * with 0 meaning valid. Two formats are handled. The old format is a single line that a Common
 * routine turns into semicolon-separated fields. The new format is text that another Common
 * routine turns into XML with Devcode, Platform and Product elements. getOldDateAuth and
 * getDateAuth validate a file and, when the due date is at most 30 days past, write the device ID,
 * processed by getDesPassword, to a fixed .lsc file. verifyOldDateAuthFile and verifyDateAuthFile
 * only check. Once a file's checks pass far enough, its due date is stored in the shared field
 * that getEndDateString returns.
 */
package com.kernal.bankcard.lisence;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DateAuthFileOperate {
	/**
	 * Stays null until a checking method stores a due date, and is never cleared when a later
	 * check fails.
	 */
	private String endDateStringFromDateAuthFile = null;

	public String getEndDateString() {
		return endDateStringFromDateAuthFile;
	}
	/**
	 * Codes: missing file 55232, device mismatch 55234, platform field not "11" 55235, write
	 * failure 55233, more than 30 days past due 55236. The later checks overwrite earlier results.
	 * For example, at day -5 the .lsc file is still written and 0 is set, but 55446 then replaces
	 * it.
	 */
	public int getOldDateAuth(String dateFilePath, String decodeString,
			String deviceId) {
		int ReturnAuthority = -111111;

		File date_file = new File(dateFilePath);
		if (date_file.exists()) {
			// result[0]时间，result[1]绑定的deviceId,result[2]平台不限
			String[] result = readOldDateAuthFile(dateFilePath);
			// result[0] is the due date, result[1] the bound device string and result[2] the
			// platform flag.
			if (result[1] != null && result[1].equals(decodeString)) {
				// 读取更新文件中，保存的授权结束时间
				endDateStringFromDateAuthFile = result[0];
				// The checks below treat this as a day count, where a negative value means the due
				// date has passed.
				int day = WintoneAuthOperateTools.DateDifference(result[0]);
				if (day >= -30) {
					if (result[2] != null && !result[2].equals("")
							&& result[2].equals("11")) {
						// 将加密后的deviceId写入到 SD卡/wintone/idcarddateinit.lsc 文件,
						// 判断文件是否存在，不存在进行创建
						Common common = new Common();
						// Any existing file is deleted and the folder is created if needed, so the
						// file ends up holding only the new content.
						String path = common.getSDPath() + "/wintone";
						File file = new File(path + "/idcarddateinit.lsc");
						if (file.exists()) {
							file.delete();
						}
						File dir = new File(path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						try {
							file.createNewFile();
							String SysCertVersion = "wtversion5_5";
							String encryption_deviceId = common.getDesPassword(
									deviceId, SysCertVersion);
							FileOutputStream fos = new FileOutputStream(file);
							StringBuffer sBuffer = new StringBuffer();
							sBuffer.append(encryption_deviceId);
							// getBytes here uses the platform's default charset.
							fos.write((sBuffer.toString()).getBytes());
							fos.close();
							ReturnAuthority = 0;
						} catch (Exception e) {
							// 创建文件失败，请检查手机SD卡是否连接正确,并删除创建失败的文件
							file.delete();
							// Any failure while writing deletes the partly written file.
							ReturnAuthority = 55233;
						}
					} else {
						// dat文件数据与平台类型不符
						ReturnAuthority = 55235;
					}
				}
				if (day < -30) {
					// "授权文件过期,超过授权过期时间30天";
					ReturnAuthority = 55236;
				}
				if (day >= -30 && day < 0) {
					// 授权文件过期，在30天宽限期 内
					ReturnAuthority = 55446;
				}
			} else {
				// 授权文件与设备不匹配
				ReturnAuthority = 55234;
			}
		} else {
			ReturnAuthority = 55232;
		}

		return ReturnAuthority;
	}

	/**
	 * 读取老的dat文件
	 * 
	 * @param datefile
	 * @return String[0]时间，String[1]绑定的deviceId,String[2]平台不限
	 */

	private String[] readOldDateAuthFile(String datefile) {
		// Only the first line of the file is read. A read error or an exception from
		// getSrcPassword returns null. The processed text is split on ';'; for example "a;b;11"
		// gives three fields.
		String result_code = null;
		Common common = new Common();
		String SysCertVersion = "wtversion5_5";
		File file = new File(datefile);
		if (file.exists()) {
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(file));
				result_code = bufferedReader.readLine();
				bufferedReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		String[] result = null;

		try {
			// 将.dat文件的内容进行解析 ，返回值result[0]时间，result[1]绑定的deviceId,result[2]平台不限
			String strReturnPassword = common.getSrcPassword(result_code,
					SysCertVersion);
			result = strReturnPassword.split(";");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	// 旧的授权方式
	// 判断 旧dat文件授权状况
	public int verifyOldDateAuthFile(String dateFilePath, String devcodeString) {
		// Returns 0 when the device matches, the platform flag is "11" and the day count is 0 or
		// more. It does not check that the file exists before reading it.
		int i = 0;
		// result[0]时间，result[1]绑定的deviceId,result[2]平台不限
		String[] result = readOldDateAuthFile(dateFilePath);
		// The stored due date is only recorded here when the file is within the 30-day grace
		// period.
		if (result[1] != null && result[1].equals(devcodeString)) {
			int day = WintoneAuthOperateTools.DateDifference(result[0]);
			if (result[2] != null && !result[2].equals("")
					&& result[2].equals("11")) {
				if (day < 0) {
					if (day >= -30 && day < 0) {
						// 授权文件过期，在30天宽限期内
						endDateStringFromDateAuthFile = result[0];
						i = 55446;
					} else {
						// 授权状态已经过期，超过了宽限期
						i = 55236;
					}
				}
			} else {
				// 授权文件与平台类型不符
				i = 55235;
			}

		} else {
			// 授权文件与设备不匹配
			i = 55234;
		}
		return i;
	}
	
	// -----------------------------------解析新的dat文件
		public int getDateAuth(String dateFilePath, String decodeString,
				String typeString,String deviceId) {
			// Codes: 55433 missing file, 55431 any parse exception, 55434 Devcode mismatch, 55435
			// no matching Product type, 55430 platform not "yes", 55436 more than 30 days past
			// due, 55446 grace period. A write failure gives 55432 unless the grace-period code
			// overrides it.
			int ReturnAuthority = -111111;

			NewDateAuthFileResult nDateResult = null;
			File dateFile = new File(dateFilePath);
			if (dateFile.exists()) {
				try {
					nDateResult = getDateAuthFileStrings(dateFilePath);
				} catch (DOMException e) {
					ReturnAuthority = 55431;
					return ReturnAuthority;
				} catch (Exception e) {
					ReturnAuthority = 55431;
					return ReturnAuthority;
				}
				if (nDateResult.devcode.equals(decodeString)) {
					// 循环匹配type
					Boolean typeBoolean = false;
					// If several Product entries match typeString, the loop keeps the index of the
					// last one. An entry that is a single space never matches.
					int index = 0;
					// 传入的type类型为字符串类型
					for (int i = 0; i < nDateResult.type.length; i++) {
						if (nDateResult.type[i] != null
								&& !nDateResult.type[i].equals(" ")
								&& nDateResult.type[i].equals(typeString)) {
							typeBoolean = true;
							index = i;
						}
					}
					// The combined platform test passes only when the value equals "yes". A file
					// without a Platform element is read as "yes".
					if (typeBoolean) {
						// Android字段如果为null或者"null",无法进行dat文件授权
						if (nDateResult.androidPlatform != null
								&& !nDateResult.androidPlatform.equals("")
								&& !nDateResult.androidPlatform.equals("null")
								&& nDateResult.androidPlatform.equals("yes")) {
							// 读取更新文件中，保存的授权结束时间
							endDateStringFromDateAuthFile = nDateResult.duedate[index];
							int day = WintoneAuthOperateTools
									.DateDifference(nDateResult.duedate[index]);
							// The .lsc file is written at this path, which differs from the
							// old-format target, during the grace period too. The 0 it sets is
							// then replaced by 55446.
							if (day >= -30) {
								String path = Environment
										.getExternalStorageDirectory()
										+ "/AndroidWT";
								File file = new File(path+"/wtdateinit.lsc");
								if (file.exists()) {
									file.delete();
								}
								try {
									File dir = new File(path);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									file.createNewFile();
									String SysCertVersion = "wtversion5_5";
									Common common = new Common();
									String encryption_deviceId = common
											.getDesPassword(deviceId,
													SysCertVersion);
									FileOutputStream fos = new FileOutputStream(
											file);
									StringBuffer sBuffer = new StringBuffer();
									sBuffer.append(encryption_deviceId);
									fos.write((sBuffer.toString()).getBytes());
									fos.close();
									ReturnAuthority = 0;
								} catch (Exception e) {
									// 创建文件失败，请检查手机SD卡是否连接正确,并删除创建失败的文件
									file.delete();
									ReturnAuthority = 55432;
								}

							}

							if (day >= -30 && day < 0) {
								// 授权文件过期，在30天宽限期内
								ReturnAuthority = 55446;
							}
							if (day < -30) {
								// 授权过期，超过宽限期
								ReturnAuthority = 55436;
							}
						} else {
							// Android字段为空或不匹配
							ReturnAuthority = 55430;
						}
					} else {
						// Type字段列表中未找到 与产品参数一致的type
						ReturnAuthority = 55435;
					}

				} else {
					// 授权文件与设备不匹配
					ReturnAuthority = 55434;
				}
			} else {
				// dat 文件不存在
				ReturnAuthority = 55433;
			}

			return ReturnAuthority;
		}

		/**
		 * 解析.dat文件
		 * 
		 * @param filePathString
		 * @return devcode,type;
		 * @throws DOMException
		 * @throws Exception
		 */
		private NewDateAuthFileResult getDateAuthFileStrings(
				String filePathString) throws DOMException, Exception {
			// Any exception, including a missing Devcode element or a missing attribute,
			// propagates to the caller, which maps it to 55431.
			NewDateAuthFileResult nDateResult = new NewDateAuthFileResult();
			// 创建Document对象
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Entity references are not expanded while parsing.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			String resultString = "";
			try {
				FileReader fileReader = new FileReader(filePathString);
				BufferedReader br = new BufferedReader(fileReader);
				String stringLine = br.readLine();
				while (stringLine != null) {
					resultString += stringLine;
					stringLine = br.readLine();
				}
				br.close();
				fileReader.close();
			} catch (FileNotFoundException e) {
				resultString = "";
			} catch (IOException e) {
				resultString = "";
			}

			Common common = new Common();
			String SysCertVersion = "wtversion5_5";
			// Lines are joined without separators before this step. A read error leaves "" to be
			// processed and parsed.
			resultString = common.getDesPassword(resultString, SysCertVersion);
			Document document = builder.parse(new ByteArrayInputStream(
					resultString.getBytes()));
			// 取出根元素,开始进行解析
			Element element = document.getDocumentElement();
			// 根据元素的名字取出节点,返回的节点是一个数组,然后取出的其中一个节点
			NodeList deviceNodeList = element.getElementsByTagName("Devcode");
			// Only the first Devcode element is used.
			Node deviceNode = deviceNodeList.item(0);
			if (deviceNode.getNodeName().equals("Devcode")) {
				// 将节点的所有属性放入NamedNodeMap中,然后开始根据属性的名字取出属性值
				NamedNodeMap nnMap = deviceNode.getAttributes();
				Node valueNode = nnMap.getNamedItem("Value");
				nDateResult.devcode = valueNode.getNodeValue();
			}
			// Platform平台
			NodeList platformNodeList = element.getElementsByTagName("Platform");
			// An absent Platform element counts as Android being allowed.
			if (platformNodeList.getLength() == 0) {
				nDateResult.androidPlatform = "yes";
			} else {
				Node platformNode = platformNodeList.item(0);
				if (platformNode.getNodeName().equals("Platform")) {
					// 将节点的所有属性放入NamedNodeMap中,然后开始根据属性的名字取出属性值
					NamedNodeMap nnMap = platformNode.getAttributes();
					Node valueNode = nnMap.getNamedItem("Android");
					nDateResult.androidPlatform = valueNode.getNodeValue();
				}
			}

			NodeList productNodeList = element.getElementsByTagName("Product");
			int productLength = productNodeList.getLength();
			// The three arrays share one index per Product, so type[i], duedate[i] and sum[i]
			// always describe the same element.
			nDateResult.type = new String[productLength];
			nDateResult.duedate = new String[productLength];
			nDateResult.sum = new String[productLength];
			for (int i = 0; i < productNodeList.getLength(); i++) {
				Node node = productNodeList.item(i);
				if (node.getNodeName().equals("Product")) {
					// 将节点的所有属性放入NamedNodeMap中,然后开始根据属性的名字取出属性值
					NamedNodeMap nnMap = node.getAttributes();
					Node typeNode = nnMap.getNamedItem("Type");
					nDateResult.type[i] = typeNode.getNodeValue();
					Node duedateNode = nnMap.getNamedItem("Duedate");
					nDateResult.duedate[i] = duedateNode.getNodeValue();
					Node sumNode = nnMap.getNamedItem("Sum");
					nDateResult.sum[i] = sumNode.getNodeValue();
				}
			}
			return nDateResult;
		}

		// 验证新的dat文件授权是否到期
		public int verifyDateAuthFile(String dateFilePath,
				String devcodeString,String type) {
			// Like getDateAuth but without writing any file. Day 0 or more gives 0, -30 to -1
			// gives 55446, and lower values give 55436; for example, day -31 gives 55436.
			int i = 0;
			File file = new File(dateFilePath);
			if (file.exists()) {
				NewDateAuthFileResult nDateResult = null;
				// 验证后对文件操作
				try {
					nDateResult = getDateAuthFileStrings(dateFilePath);
				} catch (DOMException e) {
					return 55431;
				} catch (Exception e) {
					return 55431;
				}
				if (nDateResult.devcode.equals(devcodeString)) {

					// 循环匹配type
					int index = 1111;

					// 1111 marks "no match". Otherwise the last matching index wins.
					for (int j = 0; j < nDateResult.type.length; j++) {
						if (nDateResult.type[j] != null
								&& !nDateResult.type[j].equals(" ")
								&& nDateResult.type[j].equals(type)) {
							index = j;
						}
					}
					if (index != 1111) {
						// Android字段如果为null或者"null",无法进行dat文件授权
						if (nDateResult.androidPlatform != null
								&& !nDateResult.androidPlatform.equals("")
								&& !nDateResult.androidPlatform.equals("null")
								&& nDateResult.androidPlatform.equals("yes")) {

							// 读取更新文件中，保存的授权结束时间
							endDateStringFromDateAuthFile = nDateResult.duedate[index];
							int day = WintoneAuthOperateTools
									.DateDifference(nDateResult.duedate[index]);
							if (day >= -30 && day < 0) {
								// 授权文件过期，在30天宽限期 内
								i = 55446;
							}else if (day >= 0) {
								 // 0 授权时间未到期
								i = 0;
							}  else {
								// 授权状态已经过期，超过了宽限期
								i = 55436;
							}
						} else {
							// Android字段为空或不匹配
							i = 55430;
						}
					} else {
						// Type字段列表中未找到 与产品参数一致的type
						i = 55435;
					}
				} else {
					// 授权文件与设备不匹配
					i = 55434;
				}
			} else {
				// dat 文件不存在
				i = 55433;
			}

			return i;
		}

	    //验证dat文件类型
	    public static Boolean judgeDateAuthFileBoolean(String datefile) {
	        // Takes the name between the last '/' and the last '.', so "/sdcard/x/wtdate.lsc"
	        // yields "wtdate" and returns true. The path needs a '.' after its last '/', or
	        // substring throws.
	        int indexL = datefile.lastIndexOf(".");
	        int indexF = datefile.lastIndexOf("/");
	        String string = datefile.substring(indexF + 1, indexL);
	        return (string != null && !string.equals("")
	                && string.equals("wtdate")) ? true : false;
	    }
}
