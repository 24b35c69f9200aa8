/*
 * Converts an int into a 4-byte array, least significant byte first or last, by taking the low 8
 * bits and shifting right 8 at each step.
 */
package com.ixsaria.libs.utils;

public class IntUtils {

    /**
     * int类型转换为byte数组
     * 低位在前，高位在后
     *
     * @param value int值
     * @return byte数组
     */
    public static byte[] toByteArray(int value){
        Integer inte = value;
        byte[] data = new byte[4];
        // Example: 0x12345678 yields {0x78, 0x56, 0x34, 0x12}.
        for(int i = 0; i < data.length; i++){
            data[i] = inte.byteValue();
            inte = inte >> 8;
        }
        return data;
    }

    /**
     * int类型转化为byte数组
     * 高位在前，低位在后
     *
     * @param value int值
     * @return byte数组
     */
    public static byte[] toByteArray2(int value){
        Integer inte = value;
        byte[] data = new byte[4];
        // Fills from the last index back, so 0x12345678 yields {0x12, 0x34, 0x56, 0x78}.
        for(int i = data.length - 1; i > -1; i--){
            data[i] = inte.byteValue();
            inte = inte >> 8;
        }
        return data;
    }
}
