/*
 * Checks a license file against the running device and SDK and returns a numeric status code. Both
 * public checks read the file, run its text through Common.getDesPassword with a fixed key, and
 * parse the result as XML into a VersionAuthFileResult. They then compare the device code, look up
 * the product entry for the requested type, require the Android platform flag, match the kernel
 * version prefix and the authorization type. getVersionAuthFile also writes a transformed device
 * id into AndroidWT/wtversioninit.lsc on external storage, while verifyVersionAuthFile only
 * reports the result. No state is kept between calls, so they may be called in any order.
 */
package com.kernal.bankcard;

import android.os.Environment;

import com.kernal.bankcard.lisence.Common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kernal.bankcard.android.BankCardAPI;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class VersionAuthFileOperate {

	/**
	 * Codes as traced: 55332 file absent, 55336 device code differs, 55335 no product of
	 * VersionType, 55329 platform value empty, "null" or not "yes", 55334 kernel version not
	 * prefixed by the file's version, 55333 AuthType not listed, 55331 writing the marker file
	 * failed, 0 success.
	 */
	public int getVersionAuthFile(String fileNameString, String deviceString,
			String VersionType, String AuthType, String deviceId) {

		File file1 = new File(fileNameString);
		VersionAuthFileResult VersionResult = null;
		int ReturnAuthority;
		if (file1.exists()) {
			try {
				VersionResult = getVersionAuthFileStrings(fileNameString);
			} catch (DOMException e) {
			} catch (Exception e) {
			}
			if (VersionResult.devcode.equals(deviceString)) { // 比较用户设备码
				// 111 marks "no product found"; the loop overwrites i on each match, so when
				// several Product entries share the type the last one wins.
				int i = 111;

				// 根据VersionType查找对应产品的序号
				for (int k = 0; k < VersionResult.productTypes.length; k++) {
					if (VersionResult.productTypes[k] != null
							&& !VersionResult.productTypes[k].equals("")
							&& !VersionResult.productTypes[k].equals("null")) {
						if (VersionResult.productTypes[k].equals(VersionType)) {
							i = k;
						}
					}
				}
				if (i != 111) {
					if (VersionResult.androidPlatform != null
							&& !VersionResult.androidPlatform.equals("")
							&& !VersionResult.androidPlatform.equals("null")) {
						// The parser stores "yes" when the file has no Platform element, so such
						// files pass this check.
						if (VersionResult.androidPlatform.equals("yes")) {
							String VersionInfo = getVersionStringByType(VersionType); // 获取SDK版本号
							// Prefix match: kernel "5.5.1" with file version "5.5" passes, while
							// file version "5.4" gives 55334.
							String productVersion = VersionResult.productVersions[i]; // 授权文件中的版本号
							// 判断SDK版本号是否与授权文件中对应识别类型的版本号一致
							if (!VersionInfo.startsWith(productVersion)) {
								ReturnAuthority = 55334;

							} else {

								// A substring test, so an Authype value "1,2,3" accepts AuthType
								// "2".
								if (VersionResult.IDTypes[i].contains(AuthType)) {

									Common common = new Common();
									String dirName = Environment
											.getExternalStorageDirectory()
											+ "/AndroidWT";
									File dir = new File(dirName);
									// The directory must exist before createNewFile can succeed
									// inside it.
									if (!dir.exists()) {
										dir.mkdirs();
									}
									ReturnAuthority = 55331;
									File file = null;
									try {
										file = new File(dirName
												+ "/wtversioninit.lsc");
										// Deleting first leaves the file holding only the value
										// written below.
										if (file.exists()) {
											file.delete();
										}
										file.createNewFile();
										String DesPassword = "wtversion"
												+ "5_5";
										// The device id goes through the same keyed transform used
										// to read the license file, and its string bytes in the
										// platform charset are written out.
										String encryption_deviceId = common.getDesPassword(
												deviceId, DesPassword);

										final FileOutputStream fos = new FileOutputStream(
												file);

										final StringBuffer sBuffer = new StringBuffer();
										sBuffer.append(encryption_deviceId);
										fos.write(sBuffer.toString().getBytes());

										fos.close();

										// Reached only when every write step succeeded; any
										// exception above leaves the code at 55331.
										ReturnAuthority = 0;
									} catch (Exception e) {
									}
								} else {
									ReturnAuthority = 55333;
								}

							}
						} else {
							ReturnAuthority = 55329;
						}
					} else {
						ReturnAuthority = 55329;
					}
				} else {
					ReturnAuthority = 55335;
				}
			} else {
				ReturnAuthority = 55336;
			}
		} else {
			ReturnAuthority = 55332;
		}
		System.out.println("AUTH-ReturnAuthority:" + ReturnAuthority);
		return ReturnAuthority;

	}

	/*
	 * 获取SDK内核版本号
	 */

	public String getVersionStringByType(String versionType) {
		// The result comes only from the kernel reported by a new BankCardAPI instance.
		BankCardAPI mbankAPI = new BankCardAPI();
		String verString = mbankAPI.GetKernalVersion();
		return verString;
	}

	/*
	 * 解析授权文件内容
	 */
	private VersionAuthFileResult getVersionAuthFileStrings(String fileString)
			throws DOMException, Exception {
		VersionAuthFileResult nVersionResult = new VersionAuthFileResult();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 不解析外部实体
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// Lines are joined without separators; any read error leaves an empty string for the
		// transform and parse.
		String strResult = "";
		try {
			FileReader fileReader = new FileReader(fileString);
			BufferedReader bufReader = new BufferedReader(fileReader);
			String line = bufReader.readLine();

			while (line != null) {
				strResult += line;
				line = bufReader.readLine();
			}
			bufReader.close();
			fileReader.close();
		} catch (Exception e) {
			strResult = "";
		}
		Common common = new Common();
		String password = "wtversion" + "5_5";
		// The transformed text must be well-formed XML, otherwise parse throws and the callers
		// swallow it.
		strResult = common.getDesPassword(strResult, password);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				strResult.getBytes());

		Document document = builder.parse(inputStream);
		Element root = document.getDocumentElement();

		// 获取设备号
		NodeList BookList = root.getElementsByTagName("Devcode");
		Node node10 = BookList.item(0);
		// Only the first Devcode element is used, via its Value attribute.
		if (node10.getNodeName().equals("Devcode")) {
			NamedNodeMap attrsMap = node10.getAttributes();
			Node type = attrsMap.getNamedItem("Value");
			nVersionResult.devcode = type.getNodeValue();
		}

		// 获取平台类型
		NodeList typeList = root.getElementsByTagName("Platform");
		// A missing Platform element is treated as Android being allowed; otherwise its Android
		// attribute is taken.
		if (typeList.getLength() == 0) {
			nVersionResult.androidPlatform = "yes";
		} else {
			Node node2 = typeList.item(0);
			if (node2.getNodeName().equals("Platform")) {
				NamedNodeMap attrsMap = node2.getAttributes();
				Node type = attrsMap.getNamedItem("Android");
				nVersionResult.androidPlatform = type.getNodeValue();
			}
		}
		NodeList productList = root.getElementsByTagName("Product");
		// Three parallel arrays share the Product index i, which the callers use to pair type,
		// version and authorization list.
		nVersionResult.productTypes = new String[productList.getLength()];
		nVersionResult.productVersions = new String[productList.getLength()];
		nVersionResult.IDTypes = new String[productList.getLength()];

		for (int i = 0; i < productList.getLength(); i++) {
			Node node3 = productList.item(i);

			if (node3.getNodeName().equals("Product")) {
				NamedNodeMap attrsMap = node3.getAttributes();
				Node type = attrsMap.getNamedItem("Type");
				nVersionResult.productTypes[i] = type.getNodeValue();
				Node version = attrsMap.getNamedItem("Version");
				nVersionResult.productVersions[i] = version.getNodeValue();
				// The attribute is read under the name "Authype".
				Node authypeNode = attrsMap.getNamedItem("Authype");
				nVersionResult.IDTypes[i] = authypeNode.getNodeValue();
			}
		}

		return nVersionResult;
	}

	/**
	 * @param fileNameString
	 *            授权文件路径
	 * @param deviceString
	 *            上层传来的设备号
	 * @param VersionType
	 *            版本类型
	 * @param AuthType
	 *            授权类型
	 * @return 返回错误码
	 */
	public int verifyVersionAuthFile(String fileNameString,
			String deviceString, String VersionType, String AuthType) {

		File file1 = new File(fileNameString);

		VersionAuthFileResult VersionResult = null;
		int ReturnAuthority;
		if (file1.exists()) {

			try {
				VersionResult = getVersionAuthFileStrings(fileNameString);
			} catch (DOMException e) {
			} catch (Exception e) {
			}
			// Compares the device code parsed from the file with the device string passed in.
			if (VersionResult.devcode.equals(deviceString)) { // 比较用户设备码
				int i = 111;

				for (int k = 0; k < VersionResult.productTypes.length; k++) {
					if (VersionResult.productTypes[k] != null
							&& !VersionResult.productTypes[k].equals("")
							&& !VersionResult.productTypes[k].equals("null")) {
						if (VersionResult.productTypes[k].equals(VersionType)) {
							i = k;
						}
					}
				}
				if (i != 111) {
					if (VersionResult.androidPlatform != null

					&& !VersionResult.androidPlatform.equals("")
							&& !VersionResult.androidPlatform.equals("null")) {
						if (VersionResult.androidPlatform.equals("yes")) {
							String VersionInfo = getVersionStringByType(VersionType); // 获取SDK版本号
							// The version string is taken from the same index i as the matched
							// product type.
							String productVersion = VersionResult.productVersions[i]; // 授权文件中的版本号
							// 判断SDK版本号是否与授权文件中对应识别类型的版本号一致
							if (!VersionInfo.startsWith(productVersion)) {
								ReturnAuthority = 55334;
							} else {
								// Unlike getVersionAuthFile, the later codes are returned directly
								// instead of through ReturnAuthority.
								if (VersionResult.IDTypes[i].contains(AuthType)) {
									return 0;
								} else {
									return 55333;
								}
							}
						} else {
							return 55329;
						}
					} else {
						return 55329;
					}
				} else {
					return 55335;
				}
			} else {
				ReturnAuthority = 55336;
			}
		} else {
			ReturnAuthority = 55332;
		}
		// Only the 55334, 55336 and 55332 outcomes reach this return.
		return ReturnAuthority;

	}
}
