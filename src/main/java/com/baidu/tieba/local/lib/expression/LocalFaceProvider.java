/*
 * Maps emoticon identifiers to Android drawable resource ids and to display names through four
 * static tables. The static initializer fills the tables once, and the instance methods only read
 * them. A file-style key such as "image_emoticon2" resolves through faces to a drawable and
 * through file2str to a bare name, while the tagged form "#(哈哈)" resolves through write_faces to
 * that same drawable. write_faces_list fixes a 90-entry order, index 0 to 89, which the
 * index-based methods use to walk the faces and to rebuild a "##file##" token from a position.
 * Missing keys and out-of-range indexes yield 0 for ids and null for names.
 */
package com.baidu.tieba.local.lib.expression;

import android.content.Context;

import com.baidu.tbadk.imageManager.TbFaceProvider;
import com.baidu.tieba.local.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every instance reads the same static tables, so any instance gives the
 * same answers.
 */
public class LocalFaceProvider implements TbFaceProvider {
    /**
     * Ordered drawable ids, in the same sequence as they are added to faces. Positions 0-49 are
     * image_emoticon to image_emoticon50, 50-69 are the twenty ali_ drawables and 70-89 are the
     * twenty yz_ drawables. It is final without an initializer, so the static block must assign it
     * exactly once, before anything indexes it.
     */
    private static final ArrayList<Integer> write_faces_list;
    /**
     * File-style key to drawable id, with 90 entries and each drawable appearing under exactly one
     * key, which is what lets getWriteFaceName invert it by value. Keys carry no wrapper
     * characters, and the numbering has gaps, so keys cannot be produced from a counter.
     */
    private static final HashMap<String, Integer> faces = new HashMap<>();
    /**
     * Tagged key of the form "#(" + name + ")" to drawable id, where name is the file2str value of
     * the drawable at the same write_faces_list position. Lookups must include the wrapper
     * exactly: "哈哈" alone misses while "#(哈哈)" hits.
     */
    private static final HashMap<String, Integer> write_faces = new HashMap<>();
    /**
     * File-style key to bare name without the "#(" ")" wrapper. It has the same 90 keys as faces,
     * so getNameByFile finds a name for exactly the keys getBrowseFaceId resolves to a non-zero
     * id.
     */
    private static final HashMap<String, String> file2str = new HashMap<>();

    static {
        // Insertion order here does not affect lookups because HashMap does not keep it; only the
        // key strings and the drawable ids matter.
        faces.put("image_emoticon", Integer.valueOf(R.drawable.image_emoticon));
        faces.put("image_emoticon2", Integer.valueOf(R.drawable.image_emoticon2));
        faces.put("image_emoticon3", Integer.valueOf(R.drawable.image_emoticon3));
        faces.put("image_emoticon4", Integer.valueOf(R.drawable.image_emoticon4));
        faces.put("image_emoticon5", Integer.valueOf(R.drawable.image_emoticon5));
        faces.put("image_emoticon6", Integer.valueOf(R.drawable.image_emoticon6));
        faces.put("image_emoticon7", Integer.valueOf(R.drawable.image_emoticon7));
        faces.put("image_emoticon8", Integer.valueOf(R.drawable.image_emoticon8));
        faces.put("image_emoticon9", Integer.valueOf(R.drawable.image_emoticon9));
        faces.put("image_emoticon10", Integer.valueOf(R.drawable.image_emoticon10));
        faces.put("image_emoticon11", Integer.valueOf(R.drawable.image_emoticon11));
        faces.put("image_emoticon12", Integer.valueOf(R.drawable.image_emoticon12));
        faces.put("image_emoticon13", Integer.valueOf(R.drawable.image_emoticon13));
        faces.put("image_emoticon14", Integer.valueOf(R.drawable.image_emoticon14));
        faces.put("image_emoticon15", Integer.valueOf(R.drawable.image_emoticon15));
        faces.put("image_emoticon16", Integer.valueOf(R.drawable.image_emoticon16));
        faces.put("image_emoticon17", Integer.valueOf(R.drawable.image_emoticon17));
        faces.put("image_emoticon18", Integer.valueOf(R.drawable.image_emoticon18));
        faces.put("image_emoticon19", Integer.valueOf(R.drawable.image_emoticon19));
        faces.put("image_emoticon20", Integer.valueOf(R.drawable.image_emoticon20));
        faces.put("image_emoticon21", Integer.valueOf(R.drawable.image_emoticon21));
        faces.put("image_emoticon22", Integer.valueOf(R.drawable.image_emoticon22));
        faces.put("image_emoticon23", Integer.valueOf(R.drawable.image_emoticon23));
        faces.put("image_emoticon24", Integer.valueOf(R.drawable.image_emoticon24));
        faces.put("image_emoticon25", Integer.valueOf(R.drawable.image_emoticon25));
        faces.put("image_emoticon26", Integer.valueOf(R.drawable.image_emoticon26));
        faces.put("image_emoticon27", Integer.valueOf(R.drawable.image_emoticon27));
        faces.put("image_emoticon28", Integer.valueOf(R.drawable.image_emoticon28));
        faces.put("image_emoticon29", Integer.valueOf(R.drawable.image_emoticon29));
        faces.put("image_emoticon30", Integer.valueOf(R.drawable.image_emoticon30));
        faces.put("image_emoticon31", Integer.valueOf(R.drawable.image_emoticon31));
        faces.put("image_emoticon32", Integer.valueOf(R.drawable.image_emoticon32));
        faces.put("image_emoticon33", Integer.valueOf(R.drawable.image_emoticon33));
        faces.put("image_emoticon34", Integer.valueOf(R.drawable.image_emoticon34));
        faces.put("image_emoticon35", Integer.valueOf(R.drawable.image_emoticon35));
        faces.put("image_emoticon36", Integer.valueOf(R.drawable.image_emoticon36));
        faces.put("image_emoticon37", Integer.valueOf(R.drawable.image_emoticon37));
        faces.put("image_emoticon38", Integer.valueOf(R.drawable.image_emoticon38));
        faces.put("image_emoticon39", Integer.valueOf(R.drawable.image_emoticon39));
        faces.put("image_emoticon40", Integer.valueOf(R.drawable.image_emoticon40));
        faces.put("image_emoticon41", Integer.valueOf(R.drawable.image_emoticon41));
        faces.put("image_emoticon42", Integer.valueOf(R.drawable.image_emoticon42));
        faces.put("image_emoticon43", Integer.valueOf(R.drawable.image_emoticon43));
        faces.put("image_emoticon44", Integer.valueOf(R.drawable.image_emoticon44));
        faces.put("image_emoticon45", Integer.valueOf(R.drawable.image_emoticon45));
        faces.put("image_emoticon46", Integer.valueOf(R.drawable.image_emoticon46));
        faces.put("image_emoticon47", Integer.valueOf(R.drawable.image_emoticon47));
        faces.put("image_emoticon48", Integer.valueOf(R.drawable.image_emoticon48));
        faces.put("image_emoticon49", Integer.valueOf(R.drawable.image_emoticon49));
        faces.put("image_emoticon50", Integer.valueOf(R.drawable.image_emoticon50));
        // The ali_ block skips 048, 049, 057 and 058, so any of those keys returns 0 from
        // getBrowseFaceId and null from getNameByFile.
        faces.put("ali_047", Integer.valueOf(R.drawable.ali_047));
        faces.put("ali_050", Integer.valueOf(R.drawable.ali_050));
        faces.put("ali_051", Integer.valueOf(R.drawable.ali_051));
        faces.put("ali_052", Integer.valueOf(R.drawable.ali_052));
        faces.put("ali_053", Integer.valueOf(R.drawable.ali_053));
        faces.put("ali_054", Integer.valueOf(R.drawable.ali_054));
        faces.put("ali_055", Integer.valueOf(R.drawable.ali_055));
        faces.put("ali_056", Integer.valueOf(R.drawable.ali_056));
        faces.put("ali_059", Integer.valueOf(R.drawable.ali_059));
        faces.put("ali_060", Integer.valueOf(R.drawable.ali_060));
        faces.put("ali_061", Integer.valueOf(R.drawable.ali_061));
        faces.put("ali_062", Integer.valueOf(R.drawable.ali_062));
        faces.put("ali_063", Integer.valueOf(R.drawable.ali_063));
        faces.put("ali_064", Integer.valueOf(R.drawable.ali_064));
        faces.put("ali_065", Integer.valueOf(R.drawable.ali_065));
        faces.put("ali_066", Integer.valueOf(R.drawable.ali_066));
        faces.put("ali_067", Integer.valueOf(R.drawable.ali_067));
        faces.put("ali_068", Integer.valueOf(R.drawable.ali_068));
        faces.put("ali_069", Integer.valueOf(R.drawable.ali_069));
        faces.put("ali_070", Integer.valueOf(R.drawable.ali_070));
        // yz_015 is absent, so the yz_ block holds twenty entries running from 001 to 021.
        faces.put("yz_001", Integer.valueOf(R.drawable.yz_001));
        faces.put("yz_002", Integer.valueOf(R.drawable.yz_002));
        faces.put("yz_003", Integer.valueOf(R.drawable.yz_003));
        faces.put("yz_004", Integer.valueOf(R.drawable.yz_004));
        faces.put("yz_005", Integer.valueOf(R.drawable.yz_005));
        faces.put("yz_006", Integer.valueOf(R.drawable.yz_006));
        faces.put("yz_007", Integer.valueOf(R.drawable.yz_007));
        faces.put("yz_008", Integer.valueOf(R.drawable.yz_008));
        faces.put("yz_009", Integer.valueOf(R.drawable.yz_009));
        faces.put("yz_010", Integer.valueOf(R.drawable.yz_010));
        faces.put("yz_011", Integer.valueOf(R.drawable.yz_011));
        faces.put("yz_012", Integer.valueOf(R.drawable.yz_012));
        faces.put("yz_013", Integer.valueOf(R.drawable.yz_013));
        faces.put("yz_014", Integer.valueOf(R.drawable.yz_014));
        faces.put("yz_016", Integer.valueOf(R.drawable.yz_016));
        faces.put("yz_017", Integer.valueOf(R.drawable.yz_017));
        faces.put("yz_018", Integer.valueOf(R.drawable.yz_018));
        faces.put("yz_019", Integer.valueOf(R.drawable.yz_019));
        faces.put("yz_020", Integer.valueOf(R.drawable.yz_020));
        faces.put("yz_021", Integer.valueOf(R.drawable.yz_021));
        // Built after faces and in the same sequence; this order is what the index-based methods
        // expose. Inserting or moving an entry shifts every later index and silently rebinds the
        // position-based tagged keys below.
        write_faces_list = new ArrayList<>();
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon2));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon3));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon4));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon5));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon6));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon7));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon8));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon9));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon10));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon11));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon12));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon13));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon14));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon15));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon16));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon17));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon18));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon19));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon20));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon21));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon22));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon23));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon24));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon25));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon26));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon27));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon28));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon29));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon30));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon31));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon32));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon33));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon34));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon35));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon36));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon37));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon38));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon39));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon40));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon41));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon42));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon43));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon44));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon45));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon46));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon47));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon48));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon49));
        write_faces_list.add(Integer.valueOf(R.drawable.image_emoticon50));
        // Index 50, the first of the ali_ block.
        write_faces_list.add(Integer.valueOf(R.drawable.ali_047));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_050));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_051));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_052));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_053));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_054));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_055));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_056));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_059));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_060));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_061));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_062));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_063));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_064));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_065));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_066));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_067));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_068));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_069));
        write_faces_list.add(Integer.valueOf(R.drawable.ali_070));
        // Index 70, the first of the yz_ block.
        write_faces_list.add(Integer.valueOf(R.drawable.yz_001));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_002));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_003));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_004));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_005));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_006));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_007));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_008));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_009));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_010));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_011));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_012));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_013));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_014));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_016));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_017));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_018));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_019));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_020));
        write_faces_list.add(Integer.valueOf(R.drawable.yz_021));
        // Tagged keys are bound by list position rather than by naming the drawable, so this block
        // must run after the list is filled. Run earlier, get(0) would throw
        // IndexOutOfBoundsException and class initialization would fail. Example: index 1 holds
        // R.drawable.image_emoticon2, so "#(哈哈)" and the browse key "image_emoticon2" give the
        // same id.
        write_faces.put("#(呵呵)", write_faces_list.get(0));
        write_faces.put("#(哈哈)", write_faces_list.get(1));
        write_faces.put("#(吐舌)", write_faces_list.get(2));
        write_faces.put("#(啊?)", write_faces_list.get(3));
        write_faces.put("#(酷)", write_faces_list.get(4));
        write_faces.put("#(怒)", write_faces_list.get(5));
        write_faces.put("#(开心)", write_faces_list.get(6));
        write_faces.put("#(汗)", write_faces_list.get(7));
        write_faces.put("#(泪)", write_faces_list.get(8));
        write_faces.put("#(黑线)", write_faces_list.get(9));
        write_faces.put("#(鄙视)", write_faces_list.get(10));
        write_faces.put("#(不高兴)", write_faces_list.get(11));
        write_faces.put("#(真棒)", write_faces_list.get(12));
        write_faces.put("#(钱)", write_faces_list.get(13));
        write_faces.put("#(疑问)", write_faces_list.get(14));
        write_faces.put("#(阴险)", write_faces_list.get(15));
        write_faces.put("#(吐)", write_faces_list.get(16));
        write_faces.put("#(咦?)", write_faces_list.get(17));
        write_faces.put("#(委屈)", write_faces_list.get(18));
        write_faces.put("#(花心)", write_faces_list.get(19));
        write_faces.put("#(呼~)", write_faces_list.get(20));
        write_faces.put("#(笑眼)", write_faces_list.get(21));
        write_faces.put("#(冷)", write_faces_list.get(22));
        write_faces.put("#(太开心)", write_faces_list.get(23));
        write_faces.put("#(滑稽)", write_faces_list.get(24));
        write_faces.put("#(勉强)", write_faces_list.get(25));
        write_faces.put("#(狂汗)", write_faces_list.get(26));
        write_faces.put("#(乖)", write_faces_list.get(27));
        write_faces.put("#(睡觉)", write_faces_list.get(28));
        write_faces.put("#(惊哭)", write_faces_list.get(29));
        write_faces.put("#(升起)", write_faces_list.get(30));
        write_faces.put("#(惊讶)", write_faces_list.get(31));
        write_faces.put("#(喷)", write_faces_list.get(32));
        write_faces.put("#(爱心)", write_faces_list.get(33));
        write_faces.put("#(心碎)", write_faces_list.get(34));
        write_faces.put("#(玫瑰)", write_faces_list.get(35));
        write_faces.put("#(礼物)", write_faces_list.get(36));
        write_faces.put("#(彩虹)", write_faces_list.get(37));
        write_faces.put("#(星星月亮)", write_faces_list.get(38));
        write_faces.put("#(太阳)", write_faces_list.get(39));
        write_faces.put("#(钱币)", write_faces_list.get(40));
        write_faces.put("#(灯泡)", write_faces_list.get(41));
        write_faces.put("#(茶杯)", write_faces_list.get(42));
        write_faces.put("#(蛋糕)", write_faces_list.get(43));
        write_faces.put("#(音乐)", write_faces_list.get(44));
        write_faces.put("#(haha)", write_faces_list.get(45));
        write_faces.put("#(胜利)", write_faces_list.get(46));
        write_faces.put("#(大拇指)", write_faces_list.get(47));
        write_faces.put("#(弱)", write_faces_list.get(48));
        write_faces.put("#(OK)", write_faces_list.get(49));
        // Index 50, so "#(哭着跑)" maps to ali_047; from here on each tag follows the ali_ and then
        // yz_ order of the list.
        write_faces.put("#(哭着跑)", write_faces_list.get(50));
        write_faces.put("#(惆怅~)", write_faces_list.get(51));
        write_faces.put("#(摸头)", write_faces_list.get(52));
        write_faces.put("#(蹭)", write_faces_list.get(53));
        write_faces.put("#(打滚)", write_faces_list.get(54));
        write_faces.put("#(叩拜)", write_faces_list.get(55));
        write_faces.put("#(摸)", write_faces_list.get(56));
        write_faces.put("#(数钱)", write_faces_list.get(57));
        write_faces.put("#(加1)", write_faces_list.get(58));
        write_faces.put("#(压力)", write_faces_list.get(59));
        write_faces.put("#(表逼我)", write_faces_list.get(60));
        write_faces.put("#(人呢)", write_faces_list.get(61));
        write_faces.put("#(摇晃)", write_faces_list.get(62));
        write_faces.put("#(打地鼠)", write_faces_list.get(63));
        write_faces.put("#(这个屌)", write_faces_list.get(64));
        write_faces.put("#(恐慌)", write_faces_list.get(65));
        write_faces.put("#(晕乎乎)", write_faces_list.get(66));
        write_faces.put("#(浮云)", write_faces_list.get(67));
        write_faces.put("#(给力)", write_faces_list.get(68));
        write_faces.put("#(杯具了)", write_faces_list.get(69));
        // Index 70 maps to yz_001; the last tag, index 89, maps to yz_021 and uses the final list
        // slot, so the list and this block have the same 90 entries.
        write_faces.put("#(焦糖舞)", write_faces_list.get(70));
        write_faces.put("#(翻滚)", write_faces_list.get(71));
        write_faces.put("#(拍屁股做鬼脸)", write_faces_list.get(72));
        write_faces.put("#(不)", write_faces_list.get(73));
        write_faces.put("#(河蟹掉啦)", write_faces_list.get(74));
        write_faces.put("#(哦耶)", write_faces_list.get(75));
        write_faces.put("#(我倒)", write_faces_list.get(76));
        write_faces.put("#(投降)", write_faces_list.get(77));
        write_faces.put("#(听音乐)", write_faces_list.get(78));
        write_faces.put("#(被砸)", write_faces_list.get(79));
        write_faces.put("#(吐舌头)", write_faces_list.get(80));
        write_faces.put("#(太好啦)", write_faces_list.get(81));
        write_faces.put("#(财源滚滚)", write_faces_list.get(82));
        write_faces.put("#(人去哪了)", write_faces_list.get(83));
        write_faces.put("#(偷笑)", write_faces_list.get(84));
        write_faces.put("#(卷被)", write_faces_list.get(85));
        write_faces.put("#(看楼上)", write_faces_list.get(86));
        write_faces.put("#(我抽)", write_faces_list.get(87));
        write_faces.put("#(有木有)", write_faces_list.get(88));
        write_faces.put("#(哭)", write_faces_list.get(89));
        // Names equal the tagged keys with the wrapper removed, entry for entry. For example,
        // "ali_059" gives "加1", and write_faces holds "#(加1)" at list index 58, which is
        // R.drawable.ali_059.
        file2str.put("image_emoticon", "呵呵");
        file2str.put("image_emoticon2", "哈哈");
        file2str.put("image_emoticon3", "吐舌");
        file2str.put("image_emoticon4", "啊?");
        file2str.put("image_emoticon5", "酷");
        file2str.put("image_emoticon6", "怒");
        file2str.put("image_emoticon7", "开心");
        file2str.put("image_emoticon8", "汗");
        file2str.put("image_emoticon9", "泪");
        file2str.put("image_emoticon10", "黑线");
        file2str.put("image_emoticon11", "鄙视");
        file2str.put("image_emoticon12", "不高兴");
        file2str.put("image_emoticon13", "真棒");
        file2str.put("image_emoticon14", "钱");
        file2str.put("image_emoticon15", "疑问");
        file2str.put("image_emoticon16", "阴险");
        file2str.put("image_emoticon17", "吐");
        file2str.put("image_emoticon18", "咦?");
        file2str.put("image_emoticon19", "委屈");
        file2str.put("image_emoticon20", "花心");
        file2str.put("image_emoticon21", "呼~");
        file2str.put("image_emoticon22", "笑眼");
        file2str.put("image_emoticon23", "冷");
        file2str.put("image_emoticon24", "太开心");
        file2str.put("image_emoticon25", "滑稽");
        file2str.put("image_emoticon26", "勉强");
        file2str.put("image_emoticon27", "狂汗");
        file2str.put("image_emoticon28", "乖");
        file2str.put("image_emoticon29", "睡觉");
        file2str.put("image_emoticon30", "惊哭");
        file2str.put("image_emoticon31", "升起");
        file2str.put("image_emoticon32", "惊讶");
        file2str.put("image_emoticon33", "喷");
        file2str.put("image_emoticon34", "爱心");
        file2str.put("image_emoticon35", "心碎");
        file2str.put("image_emoticon36", "玫瑰");
        file2str.put("image_emoticon37", "礼物");
        file2str.put("image_emoticon38", "彩虹");
        file2str.put("image_emoticon39", "星星月亮");
        file2str.put("image_emoticon40", "太阳");
        file2str.put("image_emoticon41", "钱币");
        file2str.put("image_emoticon42", "灯泡");
        file2str.put("image_emoticon43", "茶杯");
        file2str.put("image_emoticon44", "蛋糕");
        file2str.put("image_emoticon45", "音乐");
        file2str.put("image_emoticon46", "haha");
        file2str.put("image_emoticon47", "胜利");
        file2str.put("image_emoticon48", "大拇指");
        file2str.put("image_emoticon49", "弱");
        file2str.put("image_emoticon50", "OK");
        file2str.put("ali_047", "哭着跑");
        file2str.put("ali_050", "惆怅~");
        file2str.put("ali_051", "摸头");
        file2str.put("ali_052", "蹭");
        file2str.put("ali_053", "打滚");
        file2str.put("ali_054", "叩拜");
        file2str.put("ali_055", "摸");
        file2str.put("ali_056", "数钱");
        file2str.put("ali_059", "加1");
        file2str.put("ali_060", "压力");
        file2str.put("ali_061", "表逼我");
        file2str.put("ali_062", "人呢");
        file2str.put("ali_063", "摇晃");
        file2str.put("ali_064", "打地鼠");
        file2str.put("ali_065", "这个屌");
        file2str.put("ali_066", "恐慌");
        file2str.put("ali_067", "晕乎乎");
        file2str.put("ali_068", "浮云");
        file2str.put("ali_069", "给力");
        file2str.put("ali_070", "杯具了");
        file2str.put("yz_001", "焦糖舞");
        file2str.put("yz_002", "翻滚");
        file2str.put("yz_003", "拍屁股做鬼脸");
        file2str.put("yz_004", "不");
        file2str.put("yz_005", "河蟹掉啦");
        file2str.put("yz_006", "哦耶");
        file2str.put("yz_007", "我倒");
        file2str.put("yz_008", "投降");
        file2str.put("yz_009", "听音乐");
        file2str.put("yz_010", "被砸");
        file2str.put("yz_011", "吐舌头");
        file2str.put("yz_012", "太好啦");
        file2str.put("yz_013", "财源滚滚");
        file2str.put("yz_014", "人去哪了");
        file2str.put("yz_016", "偷笑");
        file2str.put("yz_017", "卷被");
        file2str.put("yz_018", "看楼上");
        file2str.put("yz_019", "我抽");
        file2str.put("yz_020", "有木有");
        file2str.put("yz_021", "哭");
    }

    /**
     * Looks up a file-style key in faces and unboxes the id. A missing key, including null because
     * HashMap.get(null) finds no mapping here, returns 0, which is not a valid Android resource id
     * and so serves as the not-found value. Example: "image_emoticon3" returns
     * R.drawable.image_emoticon3, while "image_emoticon51" returns 0.
     */
    @Override
    public int getBrowseFaceId(String key) {
        Integer id = faces.get(key);
        // The null check prevents the NullPointerException that unboxing a missing entry would
        // throw.
        if (id != null) {
            return id.intValue();
        }
        return 0;
    }

    /**
     * Same lookup as getBrowseFaceId but against the tagged keys in write_faces. "#(哈哈)" returns
     * R.drawable.image_emoticon2, while "哈哈" or "##image_emoticon2##" returns 0 because the
     * wrapper must match exactly.
     */
    @Override
    public int getWriteFaceId(String key) {
        Integer id = write_faces.get(key);
        // Unboxing only after the null check, for the same reason as in getBrowseFaceId.
        if (id != null) {
            return id.intValue();
        }
        return 0;
    }

    /**
     * Returns the bare name for a file-style key straight from file2str, without the "#(" ")"
     * wrapper. Unlike the id lookups there is no fallback, so an unknown key yields null rather
     * than 0 or an empty string. Example: "yz_021" returns "哭".
     */
    @Override
    public String getNameByFile(String file) {
        return file2str.get(file);
    }

    /**
     * Reports the list size, 90, which is the exclusive upper bound for the index-based
     * getWriteFaceId and getWriteFaceName.
     */
    @Override
    public int getWriteFaceNum() {
        return write_faces_list.size();
    }

    /**
     * Returns the drawable at a list position, so callers can walk indexes 0 to getWriteFaceNum()
     * - 1 and get the faces in the order the list was built.
     */
    @Override
    public int getWriteFaceId(int index) {
        // The bounds check runs before get, so -1 or 90 return 0 instead of throwing
        // IndexOutOfBoundsException.
        if (index < 0 || index >= write_faces_list.size()) {
            return 0;
        }
        // Every slot holds a boxed resource id added in the static block, so unboxing here cannot
        // meet a null.
        return write_faces_list.get(index).intValue();
    }

    /**
     * Turns a list position back into a "##file##" token by scanning faces for the key whose
     * drawable equals the id at that position. Example: index 0 gives R.drawable.image_emoticon,
     * the scan finds key "image_emoticon" and returns "##image_emoticon##". Index 90 gives 0, no
     * entry holds 0, and the result is null. The scan is linear over all 90 entries on each call.
     */
    @Override
    public String getWriteFaceName(int index) {
        int faceId = getWriteFaceId(index);
        // HashMap iteration order is unspecified, but each drawable sits under one key only, so
        // the first match is the only match.
        for (Map.Entry<String, Integer> key : faces.entrySet()) {
            if (key.getValue().intValue() == faceId) {
                // This token form differs from the "#(name)" keys of write_faces; passing the
                // result to getWriteFaceId(String) returns 0.
                return "##" + key.getKey() + "##";
            }
        }
        // With the shown tables, this is reached only when the index was out of range, because
        // every in-range list id appears as a value in faces.
        return null;
    }

    /**
     * Returns null for every context and face name without reading either, so this provider
     * supplies no size and callers must handle a null ImageSize.
     */
    @Override
    public TbFaceProvider.ImageSize getBrowseFaceSize(Context context, String faceName) {
        return null;
    }
}
