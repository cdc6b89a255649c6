package com.ralmerex;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns the vehicle fields of a tag's User0 records into the text of the vehicle JSON. Each method
 * takes the value bytes as HB_READ_REQ hands them:
 * - 卡号 (0x8801): an unsigned number, high byte first, shown in decimal.
 * - 发牌代号 (0x8802): GBK text in tag order, such as "京A", padded with zero bytes.
 * - 使用性质 (0x8803): one byte, the ASCII letter of the use code (GA 24.3).
 * - 车辆类型 (0x8805): two bytes, the ASCII class letter and then the number of the vehicle type
 *   code (GA 24.4), so {'K', 33} is K33 小型轿车.
 * - 号牌种类 (0x8808): one byte, the number of the plate type code (GA 24.7), 2 for 02 小型汽车.
 * - 号牌号码序号 (0x8809): ASCII text in tag order, padded with zero bytes.
 * - 车身颜色 (0x880D): one byte, the ASCII letter of the body colour code (GA 24.8).
 * A code that is not in its table comes back as the code itself.
 */
public class HBCarMsgComparecase {

    static final String[] USE_TYPES = {"A 非营运", "B 公路客运", "C 公交客运", "D 出租客运",
            "E 旅游客运", "F 货运", "G 租赁", "H 警用", "I 消防", "J 救护", "K 工程救险", "L 营转非",
            "M 出租转非", "N 教练", "O 幼儿校车", "P 小学生校车", "R 危化品运输", "S 中小学生校车"};

    static final String[] CAR_TYPES = {"K11 大型普通客车", "K12 大型双层客车", "K13 大型卧铺客车",
            "K15 大型越野客车", "K16 大型轿车", "K21 中型普通客车", "K25 中型越野客车",
            "K31 小型普通客车", "K32 小型越野客车", "K33 小型轿车", "K41 微型普通客车", "K43 微型轿车",
            "H11 重型普通货车", "H12 重型厢式货车", "H14 重型罐式货车", "H17 重型自卸货车",
            "H21 中型普通货车", "H22 中型厢式货车", "H31 轻型普通货车", "H32 轻型厢式货车",
            "H41 微型普通货车", "H51 普通低速货车", "Q11 重型半挂牵引车", "Z11 大型专项作业车",
            "Z31 小型专项作业车", "D11 无轨电车", "M21 普通二轮摩托车", "N11 三轮汽车", "X99 其他"};

    static final String[] PLATE_TYPES = {"01 大型汽车", "02 小型汽车", "03 使馆汽车", "04 领馆汽车",
            "05 境外汽车", "06 外籍汽车", "07 普通摩托车", "08 轻便摩托车", "13 低速车", "14 拖拉机",
            "15 挂车", "16 教练汽车", "20 临时入境汽车", "22 临时行驶车", "23 警用汽车",
            "51 大型新能源汽车", "52 小型新能源汽车", "99 其他号牌"};

    static final String[] CAR_COLORS = {"A 白", "B 灰", "C 黄", "D 粉", "E 红", "F 紫", "G 绿",
            "H 蓝", "I 棕", "J 黑", "Z 其他"};

    public String getCardInfo(byte[] bytes) {
        return new BigInteger(1, bytes).toString();
    }

    public String getDealCode(byte[] bytes) {
        return new String(bytes, Charset.forName("GBK")).trim();
    }

    public String getUseType(byte b) {
        return find(USE_TYPES, String.valueOf((char) b));
    }

    public String getCarType(byte[] bytes) {
        return find(CAR_TYPES, (char) bytes[0] + String.format("%02d", bytes[1] & 0xFF));
    }

    public String getPlateType(byte b) {
        return find(PLATE_TYPES, String.format("%02d", b & 0xFF));
    }

    public String getCarNum(byte[] bytes, int len) {
        return new String(bytes, 0, len, StandardCharsets.US_ASCII).trim();
    }

    public String getCarColor(byte b) {
        return find(CAR_COLORS, String.valueOf((char) b));
    }

    private static String find(String[] table, String code) {
        for (String row : table) {
            if (row.startsWith(code + " ")) {
                return row.substring(code.length() + 1);
            }
        }
        return code;
    }
}
