package com.braretix.headline.view.phonecontacts;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;
import com.braretix.headline.widget.PhoneAwakenItemLayout;
import com.braretix.headline.widget.PhoneHeadItemLayout;
import com.braretix.headline.widget.PhonePicHeadItemLayout;
import com.braretix.headline.widget.PhoneRegisteredFriendItemLayout;
import com.braretix.headline.widget.PhoneRegisteredItemLayout;
import com.braretix.headline.widget.PhoneRegisteredMineLayout;
import com.braretix.headline.widget.PhoneRegisteredUninvitedItemLayout;
import com.braretix.headline.widget.PhoneUnAwakenItemLayout;
import com.braretix.headline.widget.PhoneUnRegisteredItemLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the phone book as the server matched it (Center/Invite/awakenFriend). Each
 * contact's Type picks its row: 0 a dormant user not yet woken, 1 a dormant user already woken,
 * 2 a registered user, 3 a registered friend, 4 a user registered through my invitation, 5 a user
 * registered without an invitation, 6 a number not registered. Dormant users come first under
 * the "闺" section; the others are grouped by the initial of FirstStr (A–Z, else "#"), each group
 * under a head row. A HeaderUrl in the response puts a picture row on top, and its Share
 * {Text, Url} is what rows of types 5 and 6 share. The sections feed the SideBar.
 */
public class PhoneContactsAdapter extends LimitOffsetDataListAdapter<PhoneContactsEntity> implements SectionIndexer {

    private static final int TYPE_HEAD = 7;
    private static final int TYPE_PIC_HEAD = 8;
    private static final String SECTION_DORMANT = "闺";

    /**
     * Section of the last row of the pages loaded so far, so a page that goes on with it gets no
     * second head row.
     */
    private String lastSection;
    private ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();

    public PhoneContactsAdapter(String url, Map<String, String> params, int pageSize) {
        super(url, params, pageSize);
        setLayoutId(0, R.layout.phone_unawaken_item);
        setLayoutId(1, R.layout.phone_awaken_item);
        setLayoutId(2, R.layout.phone_registered_item);
        setLayoutId(3, R.layout.phone_registered_friend_item);
        setLayoutId(4, R.layout.phone_registered_mine_item);
        setLayoutId(5, R.layout.phone_registered_uninvited_item);
        setLayoutId(6, R.layout.phone_unregistered_item);
        setLayoutId(TYPE_HEAD, R.layout.phone_head_item);
        setLayoutId(TYPE_PIC_HEAD, R.layout.phone_pic_head_item);
    }

    private static String sectionOf(PhoneContactsEntity contact) {
        if (contact.getType() <= 1) {
            return SECTION_DORMANT;
        }
        String first = contact.getNameFirst();
        char c = TextUtils.isEmpty(first) ? '#' : Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    protected Collection<PhoneContactsEntity> parseExtraItems(JSONObject result) {
        String headerUrl = result.optString("HeaderUrl");
        if (TextUtils.isEmpty(headerUrl)) {
            return null;
        }
        PhoneContactsEntity header = new PhoneContactsEntity();
        header.setHeaderUrl(headerUrl);
        header.setItemType(TYPE_PIC_HEAD);
        return Collections.singletonList(header);
    }

    @Override
    protected Collection<PhoneContactsEntity> parseItemsPage(JSONObject result, boolean isNewSession) {
        if (isNewSession) {
            lastSection = null;
        }
        JSONObject share = result.optJSONObject("Share");
        if (share != null) {
            shareItem = new ShareUtil.ShareItem();
            shareItem.setShareUrl(share.optString("Url"));
            shareItem.setTitle(share.optString("Text"));
            shareItem.setDescription(share.optString("Text"));
        }
        Collection<PhoneContactsEntity> page = super.parseItemsPage(result, isNewSession);
        List<PhoneContactsEntity> rows = new ArrayList<>();
        if (page == null) {
            return rows;
        }
        // Dormant users keep the server's order ahead of the rest, which are sorted by initial.
        List<PhoneContactsEntity> dormant = new ArrayList<>();
        List<PhoneContactsEntity> others = new ArrayList<>();
        for (PhoneContactsEntity contact : page) {
            (contact.getType() <= 1 ? dormant : others).add(contact);
        }
        Collections.sort(others, new PhoneContactsComparator());
        dormant.addAll(others);
        for (PhoneContactsEntity contact : dormant) {
            String section = sectionOf(contact);
            if (!section.equals(lastSection)) {
                PhoneContactsEntity head = new PhoneContactsEntity();
                head.setNameFirst(section);
                head.setItemType(TYPE_HEAD);
                rows.add(head);
                lastSection = section;
            }
            contact.setItemType(contact.getType());
            rows.add(contact);
        }
        return rows;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, PhoneContactsEntity item) {
        switch (item.getItemType()) {
            case 0:
                ((PhoneUnAwakenItemLayout) holder.itemView).setData(item);
                break;
            case 1:
                ((PhoneAwakenItemLayout) holder.itemView).setData(item);
                break;
            case 2:
                ((PhoneRegisteredItemLayout) holder.itemView).setData(item);
                break;
            case 3:
                ((PhoneRegisteredFriendItemLayout) holder.itemView).setData(item);
                break;
            case 4:
                ((PhoneRegisteredMineLayout) holder.itemView).setData(item);
                break;
            case 5:
                ((PhoneRegisteredUninvitedItemLayout) holder.itemView).bindData(item, shareItem);
                break;
            case 6:
                ((PhoneUnRegisteredItemLayout) holder.itemView).bind(item, shareItem);
                break;
            case TYPE_HEAD:
                ((PhoneHeadItemLayout) holder.itemView).setData(item);
                break;
            case TYPE_PIC_HEAD:
                ((PhonePicHeadItemLayout) holder.itemView).setData(item);
                break;
        }
    }

    /**
     * Positions of the head rows, in list order.
     */
    private List<Integer> headPositions() {
        List<Integer> positions = new ArrayList<>();
        List<PhoneContactsEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() == TYPE_HEAD) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public Object[] getSections() {
        List<Integer> heads = headPositions();
        String[] sections = new String[heads.size()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = getData().get(heads.get(i)).getNameFirst();
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return headPositions().get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        List<Integer> heads = headPositions();
        int section = 0;
        while (section + 1 < heads.size() && heads.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
