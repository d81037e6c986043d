/*
 * Plain holder of the values one recognition call passes around: the recognized field names and
 * results (20 slots each), the return code of each SDK step (-1 until set, the authority code
 * starting at 55521), the input path, the preprocessing flag and region, and output strings.
 */
package com.kernal.bankcard;

public class ResultMessage {
	//已识别字段的名称
	public String[] GetFieldName = new String[20];
	//已识别字段的结果
	public String[] GetRecogResult = new String[20];
	//FromFile方式对应的身份证子类型标记
	public int ReturnGetSubID = -1;
	//保存头像调用
	public int ReturnSaveHeadImage = -1;
	//加载图像调用
	public int ReturnLoadImageToMemory = -1;
	//初始化SDK调用
	public int ReturnInitIDCard = -1;
	//识别SDK调用
	public int ReturnRecogIDCard = -1;
	//加载授权文件
	public int ReturnAuthority = 55521;

	//非文件方式时需要传递的原始数据地址
	public String lpFileName = "lpFileName";
	//原始数据是否需要预处理
	public int isProcessImage = -1;
	//预处理区域
	public int x1 = 0;
	public int y1 = 0;
	public int x2 = 0;
	public int y2 = 0;
	
	//识别自动切边的结果
	public String lpFileOut;
	//文件方式时需要判断图像数据正确与否的文件路径
	public String ReturnLPFileName;
	//版本信息
	public String ReturnGetVersionInfo;
	//授权文件用户数据
	public String ReturnUserData;
	//识别用时
	public String time = "";

}
