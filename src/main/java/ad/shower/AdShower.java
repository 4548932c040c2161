package ad.shower;

import agent.AdAgent;

/**
 * 广告展示器
 */
public abstract class AdShower {

    /**
     * 判断是否可以展示
     */
    public abstract boolean canShow();

    /**
     * 展示广告
     *
     * @param ad        广告实例 可能为空 表示没有广告
     * @param countOver 次数是否已经超过上限
     */
    public abstract void show(AdAgent ad, boolean countOver);
}
