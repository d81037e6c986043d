/*
 * Decides whether this device holds a valid license for a project type and, if not, tries to get
 * one. getWintoneAuth checks license sources in a fixed order: the project's .lsc file on external
 * storage, then the encrypted copy kept in row 1 of the wt.db old_lsc table (which it also writes
 * back out to that file), then the record read through WintoneLSCOperateTools. Each candidate is
 * tested with CDKey.checkjhm against mcode. If every check fails, it activates: with a serial
 * number it posts encrypted identifiers through CallWebService on a background AsyncTask and waits
 * for the reply; otherwise it parses a local auth file of type 1, 2 or 3. Both activation paths
 * store a record with WintoneLSCOperateTools.CreateAuthFile, read it back and return the code from
 * accordTypeDateNumber, where 0 means authorized.
 */
package com.kernal.bankcard.lisence;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.wintone.cipher.AESWithoutJCE;
import com.wintone.cipher.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

public class ProcedureAuthOperate {

    /**
     * Queries the single cached row with _id 1. readOriginalAuthFileContent inserts or updates
     * this row with the raw encrypted license text. getWintoneAuth reads it back when the license
     * file itself is absent.
     */
    private static String query_old_lsc = "select * from old_lsc where _id=1";
    /**
     * The placeholder order is (_id, wt_content), so the insert parameters must be {1, text}.
     */
    private static String insert_old_lsc = "insert into old_lsc(_id,wt_content) values(?,?)";
    /**
     * The placeholders run content first and id second, so the update parameters must be {text,
     * 1}.
     */
    private static String update_old_lsc = "update old_lsc set wt_content=? where _id=?";

    /**
     * 上下文句柄
     */
    private Context context;

    /**
     * WintoneLSCOperateTools keeps the Context statically, so creating a later instance replaces
     * the Context used by every instance.
     */
    public ProcedureAuthOperate(Context context) {
        this.context = context;
        WintoneLSCOperateTools.setContext(context);
    }

    /**
     * 获取卡狗授权信息
     */
    public int getWintoneAuth(String projectTypeString, String sn, String authfile, String mcode, String deviceId,
                              String androId, String simId) {
        // Delegates with an empty server string, which reaches CallWebService.post unchanged if a
        // serial activation happens.
        return getWintoneAuth(projectTypeString, sn, authfile, mcode, deviceId, androId, simId, "");
    }

    /**
     * 获取卡狗授权信息
     */
    public int getWintoneAuth(String projectTypeString, String sn, String authfile, String mcode, String deviceId,
                              String androId, String simId, String server) {

        int returnAuthority = -1;

        int authFileType;
        // Twelve slots let indexes 1, 2, 7 and 8 be read even if reading the file throws. The
        // catch blanks slots 1 and 2 and leaves 7 and 8 null, so the second check below is
        // skipped.
        String[] authFileContent = new String[12];

        CDKey cdKey = new CDKey();

        // Project type "10" maps to plateid.lsc, "11" and "14" to idcard.lsc, and "12" to
        // namecard.lsc, all under /wintone/. Any other type gets a fixed fallback path.
        String originalAuthFilePath = getOriginalAuthFilePathByProjectType(projectTypeString);

        String wintoneLSCFilePathString = Environment.getExternalStorageDirectory().toString()
                + "/AndroidWT/bankcard.lsc";

        File originalAuthFile = new File(originalAuthFilePath);
        File wintoneLSCFile = new File(wintoneLSCFilePathString);

        boolean needActivation = false;

        if (!originalAuthFile.exists() && !wintoneLSCFile.exists() && wintoneLSCFile.exists()) {
            needActivation = true;
        } else {

            boolean checkPassed = false;

            // Sources are tried in priority order: the license file, then the database copy, then
            // the WintoneLSCOperateTools record. Only the first available source is checked.
            if (originalAuthFile.exists()) {

                try {
                    authFileContent = readOriginalAuthFileContent(originalAuthFilePath);
                } catch (Exception e) {
                    authFileContent[1] = "";
                    authFileContent[2] = "";
                }
                // The decrypted comma list carries a code in field 2 and its serial in field 1,
                // passed to checkjhm in that order around mcode.
                checkPassed = cdKey.checkjhm(authFileContent[2], mcode, authFileContent[1]);

                System.out.println("校验标志:" + checkPassed);

                if (checkPassed == false) {
                    // Fields 8 and 7 form a second code/serial pair, used only when the first pair
                    // fails. The length test guards against a shorter split result.
                    if (authFileContent.length > 8) {
                        if ((authFileContent[8] != null) && (authFileContent[7] != null)) {
                            checkPassed = cdKey.checkjhm(authFileContent[8], mcode, authFileContent[7]);
                        }
                    }
                }

            } else {

                // Opens wt.db at version 2, the same name and version used when
                // readOriginalAuthFileContent stores the cache.
                SqliteHelperUtils dbHelper = new SqliteHelperUtils(context, "wt.db", 2);
                String fileString = dbHelper.queryData(query_old_lsc, null);

                // The cached text is decrypted with the same key as the file. It is then written
                // back to originalAuthFilePath whatever the check result, so the next call takes
                // the file branch.
                if (fileString != null && !fileString.equals("")) {
                    try {
                        Common wlxi1 = new Common();

                        String check1 = "WT_CERT_KEY_PLACEHOLDER";
                        String[] result = wlxi1.getSrcPassword(fileString, check1).split(",");

                        checkPassed = cdKey.checkjhm(result[2], mcode, result[1]);

                        if (checkPassed == false) {
                            if (result.length > 8) {
                                if ((result[8] != null) && (result[7] != null)) {
                                    checkPassed = cdKey.checkjhm(result[8], mcode, result[7]);
                                }
                            }
                        }

                        // Only the /wintone/ folder is created. For project types whose path lies
                        // elsewhere, a missing parent makes the FileOutputStream throw into the
                        // catch below, and the check result computed above is still kept.
                        File originalAuthRootFile = new File(Environment.getExternalStorageDirectory().toString()
                                + "/wintone/");

                        if (!originalAuthRootFile.exists()) {
                            originalAuthRootFile.mkdirs();
                        }

                        FileOutputStream outStream = null;
                        outStream = new FileOutputStream(originalAuthFilePath);

                        outStream.write(fileString.getBytes());
                        outStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (!wintoneLSCFile.exists() && wintoneLSCFile.exists()) {
                    needActivation = true;
                } else {
                    System.out.println("授权开始");

                    // Reads the stored record for this deviceId. A null result leaves checkPassed
                    // false, which forces activation.
                    WintoneLSCXMLInformation wlxi = WintoneLSCOperateTools.ReadAuthFile(deviceId);

                    System.out.println("读取数据结束");

                    if (wlxi == null) {
                    } else {
                        checkPassed = cdKey.checkjhm(wlxi.anoString, mcode, wlxi.snoString);

                        if (checkPassed) {
                            // A matching code is not enough: accordTypeDateNumber must also return
                            // 0 for this project type against the stored types, due dates and
                            // counts.
                            if (WintoneAuthOperateTools.accordTypeDateNumber(projectTypeString, wlxi.typeStrings,
                                    wlxi.duedateStrings, wlxi.sumStrings) == 0) {
                                checkPassed = true;
                            } else {
                                checkPassed = false;
                            }
                        }

                    }
                }
            }

            // Any failed check turns into an activation attempt. Success returns 0 without
            // touching the network or any auth file.
            if (!checkPassed) {
                needActivation = true;

            } else {
                returnAuthority = 0;
            }
        }

        if (needActivation) {
            // A serial number takes precedence over authfile. The literal text "null" is treated
            // the same as a missing value.
            if ((sn != null) && (!sn.equals("")) && (!sn.equals("null"))) {

                // The order must match createWintoneLSCBySerialNumber's parameters: type, serial,
                // mcode, androId, deviceId, simId, server.
                String[] requestParams = new String[7];

                requestParams[0] = projectTypeString;
                requestParams[1] = sn;
                requestParams[2] = mcode;
                requestParams[3] = androId;
                requestParams[4] = deviceId;
                requestParams[5] = simId;
                requestParams[6] = server;

                // Preset so that an interrupted or failed wait returns -10014, the same code the
                // task itself reports on exceptions.
                returnAuthority = -10014;

                try {
                    // get() blocks the calling thread until doInBackground returns. An AsyncTask
                    // instance may be executed only once, so each ProcedureAuthOperate can run
                    // this serial activation a single time.
                    snTask.execute(requestParams);
                    returnAuthority = (Integer) snTask.get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }

            } else {
                // Besides empty and "null", a single space also counts as no auth file here.
                if ((authfile != null) && (!authfile.equals("")) && (!authfile.equals("null")) && (!authfile.equals(" "))) {

                    // The device identifier is deviceId unless that is empty or "null", in which
                    // case androId is used. The same rule is repeated throughout the class.
                    String deviceIdentifier = "";

                    if ((deviceId != null) && (!deviceId.equals("")) && (!deviceId.equals("null"))) {
                        deviceIdentifier = deviceId;
                    } else {
                        deviceIdentifier = androId;
                    }

                    // Classifies the given file by its name. Type 4 means unrecognized, and
                    // createWintoneLSCByAuthFile then returns -10015 for an existing file.
                    authFileType = getParameterAuthFileType(authfile, deviceIdentifier);

                    Log.e("auth.jar", "type_int:" + authFileType);

                    returnAuthority = createWintoneLSCByAuthFile(projectTypeString, authFileType, authfile, mcode,
                            androId, deviceId, simId);

                } else {

                    String deviceIdentifier = "";

                    if ((deviceId != null) && (!deviceId.equals("")) && (!deviceId.equals("null"))) {
                        deviceIdentifier = deviceId;
                    } else {
                        deviceIdentifier = androId;
                    }

                    // With no path supplied, the external storage root is probed for the three
                    // known file forms. For type 4 the path comes back as "", so the create step
                    // returns -10012.
                    int fileTypeInt = getAuthFileTypeFromRootDirectly(projectTypeString, deviceIdentifier);

                    String fileString = getRootDirectlyAuthFileFromTypeInt(fileTypeInt, projectTypeString,
                            deviceIdentifier);

                    System.out.println("创建授权文件");

                    returnAuthority = createWintoneLSCByAuthFile(projectTypeString, fileTypeInt, fileString, mcode,
                            androId, deviceId, simId);
                }
            }
        }
        return returnAuthority;
    }

    @SuppressWarnings("rawtypes")
    private AsyncTask snTask = new AsyncTask() {

        // Arrays.copyOf with String[].class produces a real String[], so this call binds to the
        // String... overload below instead of recursing into this method.
        @Override
        protected Object doInBackground(Object... arg0) {
            // execute() hands the String parameters over as a raw Object array
            return doInBackground(Arrays.copyOf(arg0, arg0.length, String[].class));
        }

        // Every exception maps to -10014. The boxed Integer result is what getWintoneAuth casts
        // after get().
        protected Integer doInBackground(String... arg0) {
            int returnAuthority = -1;
            try {
                returnAuthority = createWintoneLSCBySerialNumber(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5],
                        arg0[6]);

            } catch (UnsupportedEncodingException e) {
                returnAuthority = -10014;
            } catch (Exception e) {
                returnAuthority = -10014;
            }

            return returnAuthority;
        }
    };

    /**
     * 根据序列号生成授权文件
     */
    private int createWintoneLSCBySerialNumber(String projectTypeString, String sno, String mcode, String androId,
                                               String deviceId, String simId, String server) throws UnsupportedEncodingException, Exception {

        // Only the identifiers are filled here. The code and grant arrays are set from the server
        // reply before the record is written.
        WintoneLSCXMLInformation wlxi = new WintoneLSCXMLInformation();
        wlxi.mnoString = mcode;
        wlxi.snoString = sno;
        wlxi.deviceIdString = deviceId;
        wlxi.androidIdString = androId;
        wlxi.simnoString = simId;

        String webDeviceID = "";

        // The server receives deviceId, or androId when deviceId is empty or "null". The stored
        // record still keeps both values.
        if ((deviceId != null) && (!deviceId.equals("")) && (!deviceId.equals("null"))) {
            webDeviceID = deviceId;
        } else {
            webDeviceID = androId;
        }

        AESWithoutJCE aeswj = new AESWithoutJCE();
        String SysCertVersion = "WT_CERT_KEY_PLACEHOLDER";
        String jhm = "";

        try {

            // Each identifier is UTF-8 encoded, encrypted with AESWithoutJCE under the key bytes
            // in the platform default charset, and Base64 encoded. Then + is replaced with * and /
            // with -, so for example "ab+/" becomes "ab*-".
            byte[] aesxlno1 = aeswj.Encrypt(sno.toString().getBytes("UTF-8"), SysCertVersion.getBytes());

            byte[] aesmno1 = aeswj.Encrypt(mcode.toString().getBytes("UTF-8"), SysCertVersion.getBytes());

            byte[] aesdid1 = aeswj.Encrypt(webDeviceID.toString().getBytes("UTF-8"), SysCertVersion.getBytes());

            // Any exception is swallowed and leaves jhm as "", which produces -10006 below.
            jhm = CallWebService.post(new Base64().encodeStrFromArray(aesxlno1).replace("+", "*").replace("/", "-"),
                    new Base64().encodeStrFromArray(aesmno1).replace("+", "*").replace("/", "-"), projectTypeString,
                    new Base64().encodeStrFromArray(aesdid1).replace("+", "*").replace("/", "-"), server);
        } catch (Exception e) {

        }
        int result = -10000;
        if (jhm != null && !jhm.equals("")) {
            // Known text replies from the server map to fixed error codes. Any other reply is
            // treated as a payload.
            if (jhm.equals("Please check Serial Number") || jhm == "Please check Serial Number") {
                result = -10007;
            } else if (jhm.equals("Used") || jhm == "Used") {
                result = -10008;
            } else if (jhm.equals("Timeout")) {
                result = -10021;
            } else if (jhm.equals("NoSuchKey")) {
                result = -10022;
            } else if (jhm.equals("AboveQuota")) {
                result = -10023;
            } else if (jhm.equals("KeyError")) {
                result = -10024;
            } else if (jhm.equals("EmptySno")) {
                result = -10025;
            } else if (jhm.equals("NoSuchType")) {
                result = -10026;
            } else {
                // The preset -10015 remains if the payload is malformed. A reply with fewer than
                // four *-separated fields throws in the index access and is caught silently.
                result = -10015;
                try {
                    // The payload is code*types*dates*counts, with lists joined by #. For example
                    // "C*10#11*x#y*5#6" gives anoString "C", types ["10","11"], dates ["x","y"]
                    // and counts ["5","6"].
                    String[] e = jhm.split("\\*");
                    wlxi.anoString = e[0];

                    wlxi.typeStrings = e[1].split("#");
                    wlxi.duedateStrings = e[2].split("#");
                    wlxi.sumStrings = e[3].split("#");

                    CDKey cdKey = new CDKey();
                    // The returned code is checked against mcode and the serial before anything is
                    // written to disk.
                    boolean fleg = cdKey.checkjhm(e[0], mcode.toString(), sno.toString());
                    System.out.println("fleg:" + fleg);

                    if (true == fleg) {

                        // The record is written, read back by deviceId, and its grants evaluated
                        // for the project type. A failed write returns -10013.
                        boolean cleg = WintoneLSCOperateTools.CreateAuthFile(wlxi);
                        if (true == cleg) {
                            WintoneLSCXMLInformation wli = WintoneLSCOperateTools.ReadAuthFile(deviceId);
                            result = WintoneAuthOperateTools.accordTypeDateNumber(projectTypeString, wli.typeStrings,
                                    wli.duedateStrings, wli.sumStrings);
                        } else {
                            result = -10013;
                        }

                    } else {
                        result = -10015;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            result = -10006;
        }
        return result;
    }

    /**
     * 根据本地授权文件创建狗文件
     */
    private int createWintoneLSCByAuthFile(String projectTypeString, int authFileType, String

            authFilePath, String mcode, String androId, String deviceId,

                                           String simId) {

        int returnAuthority = -10000;

        WintoneLSCXMLInformation wlxi = new WintoneLSCXMLInformation();

        wlxi.mnoString = mcode;
        wlxi.androidIdString = androId;
        wlxi.deviceIdString = deviceId;
        wlxi.simnoString = simId;

        File authFile = new File(authFilePath);

        // An empty path or a missing file returns -10012 before any parsing starts.
        if (authFilePath == null || authFilePath.equals("")) {
            returnAuthority = -10012;
        } else if (!authFile.exists()) {
            returnAuthority = -10012;
        } else {

            String sno = "";
            String cdk = "";

            CDKey cdKey = new CDKey();

            // Each case fills sno, cdk and the record fields from its own file format, then
            // verifies the code. A failed verification returns -10015 straight away.
            switch (authFileType) {

                case 1:

                    // Type 1: lines are joined without separators and split on *, giving field 0
                    // as the serial and field 1 as the code.
                    String wli = "";
                    try {
                        FileReader cleg = new FileReader(authFilePath);
                        BufferedReader fleg = new BufferedReader(cleg);

                        String fileDeviceIDString = "";

                        fileDeviceIDString = fleg.readLine();

                        while (fileDeviceIDString != null) {
                            wli += fileDeviceIDString;
                            fileDeviceIDString = fleg.readLine();
                        }

                        fleg.close();
                        cleg.close();
                    } catch (FileNotFoundException e) {
                        wli = "";
                    } catch (IOException e) {
                        wli = "";
                    }

                    // With fewer than two fields, sno and cdk stay "" and the record keeps its
                    // defaults, so the check below runs on empty strings.
                    String[] fleg1 = wli.split("\\*");

                    String fileDeviceIDString = "";

                    if (fleg1.length >= 2) {
                        sno = fleg1[0];
                        cdk = fleg1[1];
                        wlxi.snoString = fleg1[0];
                        wlxi.anoString = fleg1[1];
                        // The type comes from the file name suffix. There is a single grant whose
                        // count is Integer.MAX_VALUE written as text.
                        fileDeviceIDString = getTypeByAuthFilePathString(authFilePath);
                        wlxi.typeStrings[0] = fileDeviceIDString;
                        wlxi.duedateStrings[0] = "2113-01-01";
                        wlxi.sumStrings[0] = "2147483647";
                    }

                    // The code and serial are upper-cased before checking; mcode is passed as
                    // given.
                    if (!cdKey.checkjhm(cdk.toString().toUpperCase(), mcode.toString(),
                            sno.toString().toUpperCase())) {
                        return -10015;
                    }
                    break;

                // Type 2: the file is <device identifier>.txt, split on *. Field 0 is ignored,
                // fields 1 and 2 are the serial and code, and fields 3 to 5 are encoded lists.
                case 2:
                    String deviceIdTXT = "";
                    if ((deviceId != null) && (!deviceId.equals("")) && (!deviceId.equals("null"))) {
                        deviceIdTXT = deviceId;
                    } else {
                        deviceIdTXT = androId;
                    }

                    String txtString = "";
                    try {
                        FileReader txtFileReader = new FileReader(authFilePath);
                        BufferedReader txtResult = new BufferedReader(txtFileReader);

                        String dbStrings1 = "";

                        dbStrings1 = txtResult.readLine();

                        while (dbStrings1 != null) {
                            txtString += dbStrings1;
                            dbStrings1 = txtResult.readLine();
                        }

                        txtResult.close();
                        txtFileReader.close();
                    } catch (FileNotFoundException e) {
                        txtString = "";
                    } catch (IOException e) {
                        txtString = "";
                    }

                    String[] txtResult1 = txtString.split("\\*");

                    if (txtResult1.length >= 4) {
                        sno = txtResult1[1];
                        cdk = txtResult1[2];
                        wlxi.snoString = txtResult1[1];
                        wlxi.anoString = txtResult1[2];
                        // The key for decoding each list is the last character of the device
                        // identifier; for "860123", that is "5"... correction: for "860123" the
                        // key is "3". Each decoded list is then split on #.
                        wlxi.typeStrings = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(
                                String.valueOf(deviceIdTXT.charAt(deviceIdTXT.length() - 1)), txtResult1[3]).split("#");
                        wlxi.duedateStrings = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(
                                String.valueOf(deviceIdTXT.charAt(deviceIdTXT.length() - 1)), txtResult1[4]).split("#");
                        wlxi.sumStrings = WintoneAuthOperateTools.decodeBase64StringWithSecretKey(
                                String.valueOf(deviceIdTXT.charAt(deviceIdTXT.length() - 1)), txtResult1[5]).split("#");

                        if (!cdKey.checkjhm(cdk.toString().toUpperCase(), mcode.toString(),
                                sno.toString().toUpperCase())) {
                            return -10015;
                        }

                    }

                    break;

                // Type 3: AuthFileReadDB looks up the row for the device identifier and returns
                // the serial, code, types, dates and counts. A null result returns -10015.
                case 3:
                    String deviceIdString = "";
                    String[] dbStrings;
                    if ((deviceId != null) && (!deviceId.equals("")) && (!deviceId.equals("null"))) {
                        deviceIdString = deviceId;
                        dbStrings = AuthFileReadDB.getInformationStringsByDB(authFilePath, deviceIdString);
                    } else {
                        deviceIdString = androId;
                        dbStrings = AuthFileReadDB.getInformationStringsByDB(authFilePath, deviceIdString);
                    }

                    if (dbStrings == null) {
                        return -10015;
                    } else {
                        sno = dbStrings[0];
                        cdk = dbStrings[1];
                        wlxi.snoString = dbStrings[0];
                        wlxi.anoString = dbStrings[1];
                        wlxi.typeStrings = dbStrings[2].split("#");
                        wlxi.duedateStrings = dbStrings[3].split("#");
                        wlxi.sumStrings = dbStrings[4].split("#");

                        if (!cdKey.checkjhm(cdk.toString().toUpperCase(), mcode.toString(),
                                sno.toString().toUpperCase())) {
                            return -10015;
                        }

                    }

                    break;

                // Type 4 and any unknown value are rejected as an invalid auth file.
                default:
                    return -10015;
            }
            // Whatever the source, the record is stored, read back, and its upper-cased code
            // re-verified against the stored mcode before the grants are evaluated.
            boolean cleg1 = WintoneLSCOperateTools.CreateAuthFile(wlxi);
            if (true == cleg1) {
                WintoneLSCXMLInformation wli1 = WintoneLSCOperateTools.ReadAuthFile(deviceId);

                if (cdKey.checkjhm(wli1.anoString.toUpperCase(), wli1.mnoString.toString(),
                        wli1.snoString.toString().toUpperCase())) {
                    returnAuthority = WintoneAuthOperateTools.accordTypeDateNumber(projectTypeString, wli1.typeStrings,
                            wli1.duedateStrings, wli1.sumStrings);

                } else {
                    returnAuthority = -10015;
                }
            } else {
                returnAuthority = -10013;
            }
        }
        return returnAuthority;
    }

    /**
     * 根据本地授权文件路径字符串截取身份证类型
     */
    private String getTypeByAuthFilePathString(String path) {

        // Takes the text between the last "_" and the last "." of the path, then maps "cp" to "10"
        // and "zj" to "11". For example "/sdcard/123_cp.txt" gives "10". A substring exception
        // leaves "".
        String type = "";

        try {
            int indexL1 = path.lastIndexOf(".");// 最后一个“.”的位置
            int indexF1 = path.lastIndexOf("_");// 最后一个“_”的位置
            type = path.substring(indexF1 + 1, indexL1);
        } catch (Exception e) {

        }

        if (type != null && !type.equals("") && type.equals("cp")) {
            type = "10";
        }

        if (type != null && !type.equals("") && type.equals("zj")) {
            type = "11";
        }
        return type;
    }

    /**
     * Probes are made in order and the first existing file wins: the <id>_cp or <id>_zj file gives
     * 1, <id>.txt gives 2, authfile.db gives 3, and none of them gives 4.
     */
    private int getAuthFileTypeFromRootDirectly(String projectType, String idString) {
        int fileType = 4;

        String filePath1 = getOriginalAuthActivationFilePathStringByProjectType(projectType, idString);
        String filePath2 = Environment.getExternalStorageDirectory().toString() + "/" + idString + ".txt";
        String filePath3 = Environment.getExternalStorageDirectory().toString() + "/" + "authfile.db";
        File file = new File(filePath1);

        if (file.exists()) {
            fileType = 1;
        } else {

            File file1 = new File(filePath2);
            if (file1.exists()) {
                fileType = 2;
            } else {

                File file2 = new File(filePath3);
                if (file2.exists()) {
                    fileType = 3;
                } else {

                    fileType = 4;
                }
            }
        }
        return fileType;
    }

    /**
     * Returns the same paths that getAuthFileTypeFromRootDirectly probed for each type, and "" for
     * type 4.
     */
    private String getRootDirectlyAuthFileFromTypeInt(int type, String projectType, String idString) {

        String filePathString = "";
        switch (type) {
            case 1:
                filePathString = getOriginalAuthActivationFilePathStringByProjectType(projectType, idString);
                break;

            case 2:
                filePathString = Environment.getExternalStorageDirectory().toString() + "/" + idString + ".txt";
                break;

            case 3:
                filePathString = Environment.getExternalStorageDirectory().toString() + "/" + "authfile.db";
                break;
            default:
                break;
        }
        return filePathString;
    }

    /**
     * The path must contain a "."; otherwise indexL1 is -1 and the substring call throws. A ".db"
     * file counts only when its base name is authfile.
     */
    private int getParameterAuthFileType(String filePathString, String devID) {

        int type = 4;
        Log.e("auth.jar", "devID:" + devID);
        int indexL1 = filePathString.lastIndexOf(".");// 最后一个.的位置
        int indexA1 = filePathString.lastIndexOf("/");

        String check_string = filePathString.substring(indexL1, filePathString.length());

        if (!check_string.equals(".db")) {
            int indexF1 = 0;
            try {
                indexF1 = filePathString.lastIndexOf("_");
            } catch (Exception e) {

            }

            // An "_" exactly three characters before the "." marks a suffix such as "_cp". For
            // example "/sdcard/8601_cp.txt" with devID "8601" yields type 1.
            if ((indexF1 > 0) && (((indexL1 - indexF1) == 3))) {
                String deviceidTXT = filePathString.substring(indexA1 + 1, indexF1);
                Log.e("auth.jar", "-3.deviceidTXT:" + deviceidTXT);
                if (deviceidTXT.equals(devID)) {
                    type = 1;
                } else {
                    type = 4;
                }

            } else {

                // With no such suffix, the whole base name must equal devID. For example
                // "/sdcard/8601.txt" yields type 2.
                String deviceidTXT = filePathString.substring(indexA1 + 1, indexL1);
                Log.e("auth.jar", "-else.deviceidTXT:" + deviceidTXT);

                if (deviceidTXT.equals(devID)) {
                    type = 2;

                } else {
                    type = 4;
                }
            }

        } else {

            String databaseName = filePathString.substring(indexA1 + 1, indexL1);
            if (databaseName.equals("authfile")) {
                type = 3;

            } else {
                type = 4;
            }
        }
        return type;
    }

    /**
     * Only project types "10" and "11" produce a path; every other type returns "".
     */
    private String getOriginalAuthActivationFilePathStringByProjectType(String type, String idString) {
        String path = "";

        if (type.equals("10")) {
            path = Environment.getExternalStorageDirectory().toString() + "/" + idString + "_cp.txt";
        }
        if (type.equals("11")) {
            path = Environment.getExternalStorageDirectory().toString() + "/" + idString + "_zj.txt";
        }

        return path;
    }

    /**
     * 读取本地授权文件
     */
    public String[] readOriginalAuthFileContent(String authFilePathString) throws Exception {
        // Reads the whole file with line breaks dropped, decrypts it with Common.getSrcPassword,
        // and splits the result on commas. The raw encrypted text is then cached in old_lsc row 1,
        // so a later call can restore the file.
        Common common = new Common();

        FileReader fileReader = new FileReader(authFilePathString);
        BufferedReader br = new BufferedReader(fileReader);

        String str = "";

        String r = br.readLine();

        while (r != null) {
            str += r;
            r = br.readLine();
        }

        br.close();
        fileReader.close();

        String SysCertVersion = "WT_CERT_KEY_PLACEHOLDER";

        String[] result = common.getSrcPassword(str, SysCertVersion).split(",");

        SqliteHelperUtils sqliteHelperUtils = new SqliteHelperUtils(context, "wt.db", 2);
        String oldlsc = sqliteHelperUtils.queryData(query_old_lsc, null);
        // Existing content is updated and an empty query result triggers an insert. A null result
        // from queryData stores nothing.
        if (oldlsc != null && !oldlsc.equals("")) {
            Object[] insert_param = {str, 1};
            sqliteHelperUtils.executeData(update_old_lsc, insert_param);
        } else if (oldlsc != null && oldlsc.equals("")) {
            Object[] insert_param = {1, str};
            sqliteHelperUtils.executeData(insert_old_lsc, insert_param);
        }

        return result;

    }

    /**
     * 根据项目类型代码获取本地常规授权文件路径字符串
     */
    public String getOriginalAuthFilePathByProjectType(String projectTypeString) {
        String filePathString = "";

        // Null, empty, "null" and unlisted project types all resolve to the same fallback path.
        // The caller then treats a missing file there like any other absent license.
        if (projectTypeString == null || projectTypeString.equals("") || projectTypeString.equals("null")) {
            filePathString = Environment.getExternalStorageDirectory().toString() + "/we/fdfsf/gdgdg/ww.lsc";
        } else {

            if (projectTypeString.equals("10")) {
                filePathString = Environment.getExternalStorageDirectory().toString() + "/wintone/plateid.lsc";
            } else if (projectTypeString.equals("11") || projectTypeString.equals("14")) {
                filePathString = Environment.getExternalStorageDirectory().toString() + "/wintone/idcard.lsc";
            } else if (projectTypeString.equals("12")) {
                filePathString = Environment.getExternalStorageDirectory().toString() + "/wintone/namecard.lsc";
            } else {
                filePathString = Environment.getExternalStorageDirectory().toString() + "/we/fdfsf/gdgdg/ww.lsc";
            }
        }
        return filePathString;
    }

}
