package com.pelvador.document;

/**
 * 文档/白板接口
 */
public interface IDocument {
    /**
     * 初始化
     * @param cid 直播房间v_id
     * @param opts 文档/白板配置属性
     */
    void init(String cid, String opts);

    /**
     * 创建白板
     */
    void createBoard();

    /**
     * 创建文档
     * @param docId 文档id
     */
    void createDocument(String docId);

    /**
     * 设置白板背景色
     *
     * @param color 颜色
     */
    void setWhiteboardColor(int color);

    /**
     * 设置跨直播详情页面时所有页面的效果缓存数据
     * 用于跨直播,webview销毁,然后重新创建时获取新webview效果源
     *
     * @param jsonArray setAllPageData 数组
     */
    void setAllPageData(String jsonArray);

    /**
     * 设置当前是否点播
     *
     * @param isVod 是否点播
     */
    void setIsVod(boolean isVod);

    /**
     * 设置当前点播页面chat_server连接成功时video_time数据
     *
     * @param time video_time
     */
    void vodTime(double time);

    /**
     * 设置所有已存储vchat图片cid数据
     *
     * @param json 所有已存储vchat图片cid
     */
    void vodData(String json);

    /**
     * 缓存到的cid让doc-sdk 执行一遍
     */
    void vodAllCids();

    /**
     * 执行已执行的白板效果数据，让doc-sdk重绘
     */
    void vodAllWatchStatus();

    /**
     * 设置是否可编辑
     *
     * @param editable true 可以编辑 false 不能编辑
     */
    void setEditable(boolean editable);

    /**
     * 已废弃，无效果
     *
     * @param cacheable 是否缓存
     */
    @Deprecated
    void setCacheable(boolean cacheable);

    /**
     * 注释:设置文档、白板尺寸 resize(width, height);
     *
     * @param width  宽度
     * @param height 高度
     */
    void setSize(int width, int height);

    /**
     * 设置文档/白板模式
     * 模式有：文档和白板
     * 注：
     *      1、默认是文档模式
     *      2、模式设定使用enum类型，分别为：Mode.WHITEBOARD，Mode.DOCUMENT
     *
     * @param mode 模式
     */
    void setMode(Mode mode);

    /**
     * 注释 : 设置涂鸦对像动作（添加、修改、删除）。
     * 注：
     *      1.添加是默认的动作状态，所以在激活画布准备添加动作的时候，可以不调用此方法。
     *      2.动作设定使用enum类型，分别为： DrawAction.ADD （添加），DrawAction.MODIFY （修改），DrawAction.DELETE （删除）。
     *      3.使用方式：setAction(DrawAction.ADD)
     *
     * @param action 动作
     */
    void setAction(DrawAction action);

    /**
     * 注释 : 设置涂鸦对像类型，默认为 PATH
     *
     * @param type 涂鸦类型
     */
    void setDrawType(DrawType type);

    /**
     * 注释 : 设置涂鸦效果
     *
     * @param color 颜色，如 #ddeeaa
     * @param size  线宽
     */
    void setDrawOption(String color, int size);

    /**
     * 注释 : 清除所有对象
     */
    void clear();

    /**
     * 上传图片
     *
     * @param imgurl 图片地址
     */
    void uploadImage(String imgurl);

    /**
     * 注释 : 画图
     *
     * @param json 涂鸦数据
     */
    void doodle(String json);

    /**
     * 切换文档
     *
     * @param hash     文档离线回看序列hash
     * @param options  文档离线回看序列的配置信息
     */
    void setDoc(String hash, String options);

    /**
     * 注释 : 上一页
     */
    void preSlide();

    /**
     * 注释 : 下一页
     */
    void nextSlide();

    /**
     * 注释 : 跳转到哪一页
     *
     * @param page 要跳转到的页码
     */
    void gotoSlide(int page);

    /**
     * 注释 : 上一步
     */
    void preStep();

    /**
     * 注释 : 下一步
     */
    void nextStep();

    /**
     * 注释 : 跳转到哪一步。
     *
     * @param step 要跳转到的步
     */
    void gotoStep(int step);

    enum DrawAction {
        ADD, MODIFY, DELETE
    }

    /**
     * 文档+白板功能
     */
    enum Mode {
        WHITEBOARD, DOCUMENT
    }

    enum DrawType {
        PATH(1), NITE(2), RECT(3), CIRCLE(4), ARROW(5), TEXT(6), IMAGE(7), ISOSCELES_TRIANGLE(8), RIGHT_TRIANGLE(9), SINGLE_ARROW(11), DOUBLE_ARROW(12);
        private int mCode;

        DrawType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
}
