/*
 * Describes one key of an infrared remote and gathers the catalogue of key codes it may carry.
 * There are two parallel constant sets: int codes and String names, where each KEY_X pairs with a
 * KEY_NAME_X whose text is X, such as KEY_VOLUME_UP = 5 with "VOLUME_UP". Nothing in the class
 * links the two sets, so callers keep each pairing themselves. An instance holds an id, a keyName,
 * a pulse string and a mapKeyId, each set and read only through plain accessors, and VivoIrData
 * keeps instances in its Integer-keyed keyMap. Only these four instance fields are written when an
 * object is serialized, because static constants never are.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.io.Serializable;

/**
 * 远端控制键定义
 */
public class VivoIrKey implements Serializable {
    /**
     * 电源
     */
    public static final int KEY_POWER = 1;
    /**
     * 主页
     */
    public static final int KEY_HOME = 2;
    /**
     * 菜单
     */
    public static final int KEY_MENU = 3;
    /**
     * 返回
     */
    public static final int KEY_BACK = 4;
    /**
     * 音量增加
     */
    public static final int KEY_VOLUME_UP = 5;
    /**
     * 音量减少
     */
    public static final int KEY_VOLUME_DOWN = 6;
    /**
     * 静音
     */
    public static final int KEY_MUTE = 7;
    /**
     * 移动上
     */
    public static final int KEY_MOVE_UP = 8;
    /**
     * 移动下
     */
    public static final int KEY_MOVE_DOWN = 9;
    /**
     * 移动左
     */
    public static final int KEY_MOVE_LEFT = 10;
    /**
     * 移动右
     */
    public static final int KEY_MOVE_RIGHT = 11;
    /**
     * 确认
     */
    public static final int KEY_OK = 12;

    /**
     * 零
     */
    public static final int KEY_0 = 13;
    /**
     * 一
     */
    public static final int KEY_1 = 14;
    /**
     * 二
     */
    public static final int KEY_2 = 15;
    /**
     * 三
     */
    public static final int KEY_3 = 16;
    /**
     * 四
     */
    public static final int KEY_4 = 17;
    /**
     * 五
     */
    public static final int KEY_5 = 18;
    /**
     * 六
     */
    public static final int KEY_6 = 19;
    /**
     * 七
     */
    public static final int KEY_7 = 20;
    /**
     * 八
     */
    public static final int KEY_8 = 21;
    /**
     * 九
     */
    public static final int KEY_9 = 22;
    /**
     * 两位数
     */
    public static final int KEY_TWO_DIGIT = 23;

    /**
     * 上一曲/上一个
     */
    public static final int KEY_PREV = 24;
    /**
     * 下一曲/下一个
     */
    public static final int KEY_NEXT = 25;
    /**
     * 暂停
     */
    public static final int KEY_PAUSE = 26;
    /**
     * 播放
     */
    public static final int KEY_PLAY = 27;
    /**
     * 停止
     */
    public static final int KEY_STOP = 28;
    /**
     * 信号源
     */
    public static final int KEY_SIGNAL_SOURCE = 29;
    /**
     * 模式
     */
    public static final int KEY_MODE = 30;
    /**
     * 开定时
     */
    public static final int KEY_TIMING_ON = 31;
    /**
     * 关定时
     */
    public static final int KEY_TIMING_OFF = 32;
    /**
     * 定时
     */
    public static final int KEY_TIMER = 33;
    /**
     * +
     */
    public static final int KEY_PLUS = 34;
    /**
     * -
     */
    public static final int KEY_MINUS = 35;
    /**
     * 定时+
     */
    public static final int KEY_TIMER_PLUS = 36;
    /**
     * 定时-
     */
    public static final int KEY_TIMER_MINUS = 37;

    /**
     * 节目+
     */
    public static final int KEY_PROGRAM_PLUS = 300;
    /**
     * 节目-
     */
    public static final int KEY_PROGRAM_MINUS = 301;

    /**
     * 画面冻结
     */
    public static final int KEY_SCREEN_FREEZE = 500;

    /**
     * 弹出
     */
    public static final int KEY_POPUP = 600;
    /**
     * 快进
     */
    public static final int KEY_FAST_FORWARD = 601;
    /**
     * 快退
     */
    public static final int KEY_FAST_BACKWARD = 602;

    /**
     * 温度+
     */
    public static final int KEY_TEMPERATURE_UP = 650;
    /**
     * 温度-
     */
    public static final int KEY_TEMPERATURE_DOWN = 651;

    /**
     * 睡眠
     */
    public static final int KEY_SLEEP = 700;
    /**
     * 睡眠0
     */
    public static final int KEY_SLEEP0 = 701;
    /**
     * 睡眠1
     */
    public static final int KEY_SLEEP1 = 702;
    /**
     * 睡眠2
     */
    public static final int KEY_SLEEP2 = 703;
    /**
     * 睡眠3
     */
    public static final int KEY_SLEEP3 = 704;
    /**
     * 睡眠4
     */
    public static final int KEY_SLEEP4 = 705;
    /**
     * 睡眠5
     */
    public static final int KEY_SLEEP5 = 706;
    /**
     * 睡眠6
     */
    public static final int KEY_SLEEP6 = 707;
    /**
     * 睡眠7
     */
    public static final int KEY_SLEEP7 = 708;
    /**
     * 睡眠8
     */
    public static final int KEY_SLEEP8 = 709;
    /**
     * 睡眠9
     */
    public static final int KEY_SLEEP9 = 710;

    /**
     * 风速
     */
    public static final int KEY_FAN_SPEED = 711;
    /**
     * 风速1
     */
    public static final int KEY_FAN_SPEED1 = 712;
    /**
     * 风速2
     */
    public static final int KEY_FAN_SPEED2 = 713;
    /**
     * 风速3
     */
    public static final int KEY_FAN_SPEED3 = 714;
    /**
     * 风速4
     */
    public static final int KEY_FAN_SPEED4 = 715;
    /**
     * 风速5
     */
    public static final int KEY_FAN_SPEED5 = 716;

    /**
     * 低风
     */
    public static final int KEY_FAN_SPEED_LOW = 717;
    /**
     * 中风
     */
    public static final int KEY_FAN_SPEED_MEDIUM = 718;
    /**
     * 高风
     */
    public static final int KEY_FAN_SPEED_HIGH = 719;
    /**
     * 自动风
     */
    public static final int KEY_FAN_SPEED_AUTO = 720;

    /**
     * 制冷模式
     */
    public static final int KEY_MODE_COLD = 721;
    /**
     * 制热模式
     */
    public static final int KEY_MODE_HEAT = 722;
    /**
     * 送风模式
     */
    public static final int KEY_MODE_WIND = 723;
    /**
     *除湿模式
     */
    public static final int KEY_MODE_AREFACTION = 724;
    /**
     * 自动模式
     */
    public static final int KEY_MODE_AUTO = 725;

    /**
     * 风向
     */
    public static final int KEY_FAN_DIRECTION = 726;
    /**
     * 向上
     */
    public static final int KEY_FAN_DIRECTION_UPWARD = 727;
    /**
     * 向下
     */
    public static final int KEY_FAN_DIRECTION_DOWNWARD = 728;
    /**
     * 向中
     */
    public static final int KEY_FAN_DIRECTION_MEDIUMWARD = 729;
    /**
     * 自动
     */
    public static final int KEY_FAN_DIRECTION_AUTO = 730;

    /**
     * 风扇扫风
     */
    public static final int KEY_FAN_SWEEP = 731;
    /**
     * 风扇上下扫风
     */
    public static final int KEY_FAN_SWEEP_UD = 732;
    /**
     * 风扇左右扫风
     */
    public static final int KEY_FAN_SWEEP_LR = 733;
    /**
     * 自动扫风
     */
    public static final int KEY_FAN_SWEEP_AUTO = 734;
    /**
     * 空调左右扫风
     */
    public static final int KEY_FAN_SWEEP_LR_AC = 735;

    /**
     * 备用键
     */
    public static final int KEY_ALTERNATE = 450;
    /**
     * 自动功能键
     */
    public static final int KEY_AUTO = 801;
    /**
     * 负离子
     */
    public static final int KEY_ANION = 800;

    /**
     * 增加亮度
     */
    public static final int KEY_BRIGHTNESS_ADD = 900;
    /**
     * 减少亮度
     */
    public static final int KEY_BRIGHTNESS_REDUCE = 901;
    /**
     * 增加色温
     */
    public static final int KEY_COLOR_TEMPERATURE_ADD = 902;
    /**
     * 减少色温
     */
    public static final int KEY_COLOR_TEMPERATURE_REDUCE = 903;

    /**
     * 风速+
     */
    public static final int KEY_FAN_SPEED_UP = 850;
    /**
     * 风速-
     */
    public static final int KEY_FAN_SPEED_DOWN = 851;
    /**
     * 风类型
     */
    public static final int KEY_FAN_TYPE = 852;
    /**
     * 摇头
     */
    public static final int KEY_SHAKE_HEAD = 853;

    /**
     * 截屏
     */
    public static final int KEY_CAPTURE = 950;


    /**
     * 键Id
     */
    private int id;
    /**
     * 键名称
     */
    private String keyName;
    /**
     * 键对应的虚拟码
     */
    private String pulse;

    /**
     * Unlike id, keyName and pulse, this field has no description. It reads 0 until setMapKeyId is
     * called and is serialized with the other instance fields. It is one of the three values
     * toString prints, placed between id and keyName.
     */
    private int mapKeyId;

    /**
     * 电源
     */
    public static final String KEY_NAME_POWER = "POWER";
    /**
     * 主页
     */
    public static final String KEY_NAME_HOME = "HOME";
    /**
     * 菜单
     */
    public static final String KEY_NAME_MENU = "MENU";
    /**
     * 返回
     */
    public static final String KEY_NAME_BACK = "BACK";
    /**
     * 音量增加
     */
    public static final String KEY_NAME_VOLUME_UP = "VOLUME_UP";
    /**
     * 音量减少
     */
    public static final String KEY_NAME_VOLUME_DOWN = "VOLUME_DOWN";
    /**
     * 静音
     */
    public static final String KEY_NAME_MUTE = "MUTE";
    /**
     * 移动上
     */
    public static final String KEY_NAME_MOVE_UP = "MOVE_UP";
    /**
     * 移动下
     */
    public static final String KEY_NAME_MOVE_DOWN = "MOVE_DOWN";
    /**
     * 移动左
     */
    public static final String KEY_NAME_MOVE_LEFT = "MOVE_LEFT";
    /**
     * 移动右
     */
    public static final String KEY_NAME_MOVE_RIGHT = "MOVE_RIGHT";
    /**
     * 确认
     */
    public static final String KEY_NAME_OK = "OK";

    /**
     * 零
     */
    public static final String KEY_NAME_0 = "0";
    /**
     * 一
     */
    public static final String KEY_NAME_1 = "1";
    /**
     * 二
     */
    public static final String KEY_NAME_2 = "2";
    /**
     * 三
     */
    public static final String KEY_NAME_3 = "3";
    /**
     * 四
     */
    public static final String KEY_NAME_4 = "4";
    /**
     * 五
     */
    public static final String KEY_NAME_5 = "5";
    /**
     * 六
     */
    public static final String KEY_NAME_6 = "6";
    /**
     * 七
     */
    public static final String KEY_NAME_7 = "7";
    /**
     * 八
     */
    public static final String KEY_NAME_8 = "8";
    /**
     * 九
     */
    public static final String KEY_NAME_9 = "9";
    /**
     * 两位数
     */
    public static final String KEY_NAME_TWO_DIGIT = "TWO_DIGIT";

    /**
     * 上一曲/上一个
     */
    public static final String KEY_NAME_PREV = "PREV";
    /**
     * 下一曲/下一个
     */
    public static final String KEY_NAME_NEXT = "NEXT";
    /**
     * 暂停
     */
    public static final String KEY_NAME_PAUSE = "PAUSE";
    /**
     * 播放
     */
    public static final String KEY_NAME_PLAY = "PLAY";
    /**
     * 停止
     */
    public static final String KEY_NAME_STOP = "STOP";
    /**
     * 信号源
     */
    public static final String KEY_NAME_SIGNAL_SOURCE = "SIGNAL_SOURCE";
    /**
     * 模式
     */
    public static final String KEY_NAME_MODE = "MODE";
    /**
     * 开定时
     */
    public static final String KEY_NAME_TIMING_ON = "TIMING_ON";
    /**
     * 关定时
     */
    public static final String KEY_NAME_TIMING_OFF = "TIMING_OFF";
    /**
     * 定时
     */
    public static final String KEY_NAME_TIMER = "TIMER";
    /**
     * +
     */
    public static final String KEY_NAME_PLUS = "PLUS";
    /**
     * -
     */
    public static final String KEY_NAME_MINUS = "MINUS";
    /**
     * 定时+
     */
    public static final String KEY_NAME_TIMER_PLUS = "TIMER_PLUS";
    /**
     * 定时-
     */
    public static final String KEY_NAME_TIMER_MINUS = "TIMER_MINUS";
    /**
     * 节目+
     */
    public static final String KEY_NAME_PROGRAM_PLUS = "PROGRAM_PLUS";
    /**
     * 节目-
     */
    public static final String KEY_NAME_PROGRAM_MINUS = "PROGRAM_MINUS";
    /**
     * 画面冻结
     */
    public static final String KEY_NAME_SCREEN_FREEZE = "SCREEN_FREEZE";
    /**
     * 弹出
     */
    public static final String KEY_NAME_POPUP = "POPUP";
    /**
     * 快进
     */
    public static final String KEY_NAME_FAST_FORWARD = "FAST_FORWARD";
    /**
     * 快退
     */
    public static final String KEY_NAME_FAST_BACKWARD = "FAST_BACKWARD";
    /**
     * 温度+
     */
    public static final String KEY_NAME_TEMPERATURE_UP = "TEMPERATURE_UP";
    /**
     * 温度-
     */
    public static final String KEY_NAME_TEMPERATURE_DOWN = "TEMPERATURE_DOWN";
    /**
     * 睡眠
     */
    public static final String KEY_NAME_SLEEP = "SLEEP";
    /**
     * 睡眠0
     */
    public static final String KEY_NAME_SLEEP0 = "SLEEP0";
    /**
     * 睡眠1
     */
    public static final String KEY_NAME_SLEEP1 = "SLEEP1";
    /**
     * 睡眠2
     */
    public static final String KEY_NAME_SLEEP2 = "SLEEP2";
    /**
     * 睡眠3
     */
    public static final String KEY_NAME_SLEEP3 = "SLEEP3";
    /**
     * 睡眠4
     */
    public static final String KEY_NAME_SLEEP4 = "SLEEP4";
    /**
     * 睡眠5
     */
    public static final String KEY_NAME_SLEEP5 = "SLEEP5";
    /**
     * 睡眠6
     */
    public static final String KEY_NAME_SLEEP6 = "SLEEP6";
    /**
     * 睡眠7
     */
    public static final String KEY_NAME_SLEEP7 = "SLEEP7";
    /**
     * 睡眠8
     */
    public static final String KEY_NAME_SLEEP8 = "SLEEP8";
    /**
     * 睡眠9
     */
    public static final String KEY_NAME_SLEEP9 = "SLEEP9";
    /**
     * 风速
     */
    public static final String KEY_NAME_FAN_SPEED = "FAN_SPEED";
    /**
     * 风速1
     */
    public static final String KEY_NAME_FAN_SPEED1 = "FAN_SPEED1";
    /**
     * 风速2
     */
    public static final String KEY_NAME_FAN_SPEED2 = "FAN_SPEED2";
    /**
     * 风速3
     */
    public static final String KEY_NAME_FAN_SPEED3 = "FAN_SPEED3";
    /**
     * 风速4
     */
    public static final String KEY_NAME_FAN_SPEED4 = "FAN_SPEED4";
    /**
     * 风速5
     */
    public static final String KEY_NAME_FAN_SPEED5 = "FAN_SPEED5";

    /**
     * 低风
     */
    public static final String KEY_NAME_FAN_SPEED_LOW = "FAN_SPEED_LOW";
    /**
     * 中风
     */
    public static final String KEY_NAME_FAN_SPEED_MEDIUM = "FAN_SPEED_MEDIUM";
    /**
     * 高风
     */
    public static final String KEY_NAME_FAN_SPEED_HIGH = "FAN_SPEED_HIGH";
    /**
     * 自动风
     */
    public static final String KEY_NAME_FAN_SPEED_AUTO = "FAN_SPEED_AUTO";

    /**
     * 制冷模式
     */
    public static final String KEY_NAME_MODE_COLD = "MODE_COLD";
    /**
     * 制热模式
     */
    public static final String KEY_NAME_MODE_HEAT = "MODE_HEAT";
    /**
     * 送风模式
     */
    public static final String KEY_NAME_MODE_WIND = "MODE_WIND";
    /**
     *除湿模式
     */
    public static final String KEY_NAME_MODE_AREFACTION = "MODE_AREFACTION";
    /**
     * 自动模式
     */
    public static final String KEY_NAME_MODE_AUTO = "MODE_AUTO";

    /**
     * 风向
     */
    public static final String KEY_NAME_FAN_DIRECTION = "FAN_DIRECTION";
    /**
     * 向上
     */
    public static final String KEY_NAME_FAN_DIRECTION_UPWARD = "FAN_DIRECTION_UPWARD";
    /**
     * 向下
     */
    public static final String KEY_NAME_FAN_DIRECTION_DOWNWARD = "FAN_DIRECTION_DOWNWARD";
    /**
     * 居中
     */
    public static final String KEY_NAME_FAN_DIRECTION_MEDIUMWARD = "FAN_DIRECTION_MEDIUMWARD";
    /**
     * 自动
     */
    public static final String KEY_NAME_FAN_DIRECTION_AUTO = "FAN_DIRECTION_AUTO";

    /**
     * 风扇扫风
     */
    public static final String KEY_NAME_FAN_SWEEP = "FAN_SWEEP";
    /**
     * 风扇上下扫风
     */
    public static final String KEY_NAME_FAN_SWEEP_UD = "FAN_SWEEP_UD";
    /**
     * 风扇左右扫风
     */
    public static final String KEY_NAME_FAN_SWEEP_LR = "FAN_SWEEP_LR";
    /**
     * 自动旋转
     */
    public static final String KEY_NAME_FAN_SWEEP_AUTO = "FAN_SWEEP_AUTO";

    /**
     * 备用键
     */
    public static final String KEY_NAME_ALTERNATE = "ALTERNATE";
    /**
     * 自动功能键
     */
    public static final String KEY_NAME_AUTO = "AUTO";
    /**
     * 负离子
     */
    public static final String KEY_NAME_ANION = "ANION";

    /**
     * 增加亮度
     */
    public static final String KEY_NAME_BRIGHTNESS_ADD = "BRIGHTNESS_ADD";
    /**
     * 减少亮度
     */
    public static final String KEY_NAME_BRIGHTNESS_REDUCE = "BRIGHTNESS_REDUCE";
    /**
     * 增加色温
     */
    public static final String KEY_NAME_COLOR_TEMPERATURE_ADD = "COLOR_TEMPERATURE_ADD";
    /**
     * 减少色温
     */
    public static final String KEY_NAME_COLOR_TEMPERATURE_REDUCE = "COLOR_TEMPERATURE_REDUCE";
    /**
     * 风速+
     */
    public static final String KEY_NAME_FAN_SPEED_UP = "FAN_SPEED_UP";
    /**
     * 风速-
     */
    public static final String KEY_NAME_FAN_SPEED_DOWN = "FAN_SPEED_DOWN";
    /**
     * 风类型
     */
    public static final String KEY_NAME_FAN_TYPE = "FAN_TYPE";
    /**
     * 摇头
     */
    public static final String KEY_NAME_SHAKE_HEAD = "SHAKE_HEAD";

    /**
     * 空调左右扫风
     */
    public static final String KEY_NAME_FAN_SWEEP_LR_AC = "FAN_SWEEP_LR_AC";

    /**
     * 截屏
     */
    public static final String KEY_NAME_CAPTURE = "CAPTURE";

    /**
     * Returns 0 until setId runs, and no KEY_ constant equals 0, so an unset id matches no defined
     * code. Digits are not their own values: KEY_0 is 13, so digit n has code 13 + n, and KEY_7 is
     * 20 while its name KEY_NAME_7 is "7".
     */
    public int getId() {
        return id;
    }

    /**
     * Accepts any int, including values no constant defines. The codes come in grouped bands: 1 to
     * 37 for common keys, 300s for program, 600s for playback, 700 to 735 for sleep, fan, mode and
     * sweep keys, 850s for fan control and 900s for lighting. They are not declared in ascending
     * order; for example KEY_ALTERNATE = 450 follows 735, and KEY_AUTO = 801 comes before
     * KEY_ANION = 800. All current values are distinct, but the compiler would accept a duplicate,
     * so check the whole list before adding a code.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored String, which is null until setKeyName runs. It is not checked against
     * the KEY_NAME_ constants, so compare with equals in the form
     * KEY_NAME_OK.equals(key.getKeyName()), which gives false rather than throwing when the name
     * is null.
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * Stores the name as given, and equals is case-sensitive, so "power" does not match
     * KEY_NAME_POWER = "POWER". Setting the name leaves id untouched, so the two can disagree
     * unless the caller sets both from one pair, such as KEY_MUTE = 7 with KEY_NAME_MUTE.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Returns the stored code string, or null if it was never set. This class neither parses nor
     * validates it. The key carries no data type of its own; that is held in the owning
     * VivoIrData's type field, and needDecode reads it from there.
     */
    public String getPulse() {
        return pulse;
    }

    /**
     * Stores the string with no format check. toString leaves this field out, so logging a key, or
     * a VivoIrData whose keyMap holds it, never prints the pulse text.
     */
    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    /**
     * Returns 0 unless setMapKeyId has been called; a stored 0 and an unset value look the same to
     * callers.
     */
    public int getMapKeyId() {
        return mapKeyId;
    }

    /**
     * Accepts any int; nothing in this class relates it to id or to the KEY_ codes.
     */
    public void setMapKeyId(int mapKeyId) {
        this.mapKeyId = mapKeyId;
    }

    /**
     * Builds a one-line summary of id, mapKeyId and keyName only, in that order.
     * VivoIrData.toString reaches this through the map's own toString, so each keyMap entry is
     * shown in this form.
     */
    @Override
    public String toString() {
        // For id 1, mapKeyId 0 and keyName "POWER" this yields VivoIrKey{id=1, mapKeyId=0,
        // keyName='POWER'}. A null name prints as keyName='null' instead of throwing, because
        // string concatenation turns null into the text null.
        return "VivoIrKey{" +
                "id=" + id +
                ", mapKeyId=" + mapKeyId +
                ", keyName='" + keyName + '\'' +
                '}';
    }
}
