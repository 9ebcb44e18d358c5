/*
 * Maps int error codes to message text and reports failed checks. Each code is FIRST_ERROR_CODE
 * plus an offset, and the static block fills a fixed array indexed by that offset, so a lookup is
 * a direct array read. The altitestError overloads print the message and write it to the error
 * file only when the condition is false. altitestAssertNull does the same on a null value and then
 * ends the JVM.
 */
package com.telvirel.qams.errormanager;

import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.utility.Consts;

public class ErrorDefine {
    private static final int FIRST_ERROR_CODE = 334337;
    
    // common 오류
    public static final int NULL_ENV_VALUE = FIRST_ERROR_CODE;
    public static final int UPDATE_QUERY_FAIL = FIRST_ERROR_CODE + 1;
    public static final int DIRECTORY_EXIST = FIRST_ERROR_CODE + 2;
    public static final int DIRECTORY_CREATE_FAIL = FIRST_ERROR_CODE + 3;
    public static final int COMMAND_EXECUTE_FAIL = FIRST_ERROR_CODE + 4;
    public static final int DIRECTORY_DELETE_FAIL = FIRST_ERROR_CODE + 5;
    public static final int SELECT_QUERY_FAIL = FIRST_ERROR_CODE + 6;
    public static final int GET_PRODUCTNAME_FAIL = FIRST_ERROR_CODE + 7;
    public static final int ATAF_RESTART_FAIL =FIRST_ERROR_CODE + 8;

    /**
     * Offsets 9 to 11 have no constant. ATAF_RESTART_FAIL (offset 8) is not registered below, so
     * getErrorMessage returns null for all of these codes.
     */
    public static final int PROGRAM_ASSERTION = FIRST_ERROR_CODE + 12;

    /**
     * The array has 118 slots, for offsets 0 through 117. A code inside that range with no
     * register call stays null.
     */
    private static final int LAST_ERROR_CODE = FIRST_ERROR_CODE + 117;
    private static final String[] ERROR_MAP_MESSAGE = new String[LAST_ERROR_CODE
            - FIRST_ERROR_CODE + 1];

    static {
        // error code 등록
        // common 오류
        register(ErrorDefine.NULL_ENV_VALUE, "환경 변수 값을 세팅 하지 않았습니다.");
        register(ErrorDefine.UPDATE_QUERY_FAIL, "UPDATE Query를 실행 실패 하였습니다.");
        register(ErrorDefine.DIRECTORY_EXIST, "생성 할 Directory가 이미 존재 합니다.");
        register(ErrorDefine.DIRECTORY_CREATE_FAIL, "Directory를 생성 실패 하였습니다.");
        register(ErrorDefine.DIRECTORY_DELETE_FAIL, "Directory를 삭제 실패 하였습니다.");
        register(ErrorDefine.COMMAND_EXECUTE_FAIL,"Command를 수행 실패 하였습니다.");
        register(ErrorDefine.SELECT_QUERY_FAIL, "SELECT Query를 수행 실패 하였습니다.");
        register(ErrorDefine.GET_PRODUCTNAME_FAIL, "get product name를 수행 실패 하였습니다.");
        register(ErrorDefine.PROGRAM_ASSERTION, "program assertion");
    }

    /**
     * Stores the text at offset aErrorCode minus FIRST_ERROR_CODE, so DIRECTORY_EXIST (334339)
     * lands at index 2. An out-of-range code would throw ArrayIndexOutOfBoundsException, and
     * inside the static block that stops the class from loading.
     */
    private static void register(int aErrorCode, String aMessageForm) {
        int sIndex = aErrorCode - FIRST_ERROR_CODE;
        ERROR_MAP_MESSAGE[sIndex] = aMessageForm;
    }

    public static String getErrorMessage(int aErrorCode) {
        // The range check keeps the array read in bounds. The last accepted code is 334337 + 117 =
        // 334454, and anything outside the range returns null.
        if (aErrorCode >= FIRST_ERROR_CODE && aErrorCode <= LAST_ERROR_CODE) {
            return ERROR_MAP_MESSAGE[aErrorCode - FIRST_ERROR_CODE];
        }

        return null; // return null means fail.
    }

    public static void altitestError(boolean aCondition, int aAltitestErrorCode, String aInfo)
           throws Exception {
        final boolean SUCCESS = true;
        final boolean FAIL = false;

        // On success nothing runs. On failure the message is printed and written to the file, and
        // no exception comes from this method's own code.
        if (aCondition == SUCCESS) {
            
        } else {
            // sMessage is null for an unregistered code, and the concatenation below then writes
            // the word null.
            String sMessage = ErrorDefine.getErrorMessage(aAltitestErrorCode);
            System.out.println("error message:" + sMessage);
            TestInfoWriter.writeQamsErrorToFile(aInfo + ":" + sMessage);
        }
    }

    public static void altitestError(boolean aCondition, int aAltitestErrorCode, String aCommand, String aErrorResult) throws Exception {
        final boolean SUCCESS = true;
        final boolean FAIL = false;
        
        if (aCondition == SUCCESS) {
        } else {
            String sMessage = ErrorDefine.getErrorMessage(aAltitestErrorCode);
            // For a failure, stdout gets "cmd error message:<text> <result>" and the file gets
            // "cmd:<text> <result>".
            System.out.println(aCommand+" error message:" + sMessage +" "+aErrorResult);
            TestInfoWriter.writeQamsErrorToFile(aCommand+":" + sMessage +" "+aErrorResult);
        }
    }
    
    /*
     * 값이 null 이면 오류를 출력하고 파일에 기록한 뒤 프로그램을 종료한다
     */
    public static void altitestAssertNull(String aEnv, int aAltitestErrorCode) throws Exception {

        // Here aEnv is always null, so both the printed and the logged text begin with "null". The
        // JVM then ends with exit status -1, as a failure.
        if (aEnv == null) {
            String sMessage = ErrorDefine.getErrorMessage(aAltitestErrorCode);
            System.out.println(aEnv+" "+sMessage);
            TestInfoWriter.writeQamsErrorToFile(aEnv+" "+sMessage);
            System.exit(Consts.FAILURE);
        }
    }
}
