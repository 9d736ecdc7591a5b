/*
 * Binds each country string to a flag image in one row of a horizontal list. A name with a bundled
 * flag resource shows that resource, a name without one goes through ImageUtil.display, and an
 * empty string clears the image.
 */
package com.pelviria.horserace.view.configuration.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.ImageUtil;

import java.util.List;

/**
 * Describe: 国旗列表 适配器
 */

public class ConfigurationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds only the image view of the row bound last; each convert call overwrites it.
     */
    private ImageView iv_national_flag;

    public ConfigurationAdapter(List<String> data) {
        super(R.layout.layout_configuration_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        iv_national_flag = helper.getView(R.id.iv_national_flag);
        if (!"".equals(item)) {
            // getCountryFlag returns -1 when it has no resource for the name; otherwise its result
            // is the drawable id set below.
            if (ImageUtil.getCountryFlag(item) == -1) {
                ImageUtil.display(mContext, iv_national_flag, "", ImageUtil.TYPE.PIC);
            } else {
                iv_national_flag.setImageResource(ImageUtil.getCountryFlag(item));
            }

        } else {
            // A recycled row drops the flag of the item it showed before.
            iv_national_flag.setImageDrawable(null);
        }
    }
}
