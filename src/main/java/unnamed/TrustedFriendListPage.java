/*
 * Lists trusted friends in a searchable, multi-select ListPicker that calls bindItem for each row.
 * The load-from-contacts button reports to this page's click handling. getAdapter returns null
 * until onContentViewCreated has run.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class TrustedFriendListPage extends BasePage3 implements ListController.ItemBinder<TrustedFriend> {

    private ListPicker<TrustedFriend> adapter;


    public TrustedFriendListPage() {
        setLayoutId(R.layout.antitheft_page_trusted_friend_list);
    }


    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        contentView.findViewById(R.id.load_from_contacts_btn).setOnClickListener(this);

        adapter = new ListPicker<>(R.layout.antitheft_list_friend_item, this);
        adapter.setContainer(contentView.findViewById(R.id.list_layout));
        adapter.setMultiSelect(true);
        adapter.setSearchable(true);
    }


    @Override
    public void bindItem(TrustedFriend item, View view, ListController.ItemViewHolder holder) {
        ViewUtils.setText3(view, R.id.friend_name, item.getName());

        // Numbers are joined with "; ", so ["111", "222"] becomes "111; 222" and an empty list
        // gives empty text.
        StringBuilder nums = new StringBuilder();

        for (String num : item.getPhoneNumbers()) {
            if (nums.length() > 0) {
                nums.append("; ");
            }
            nums.append(num);
        }

        ViewUtils.setText3(view, R.id.phone_numbers, nums.toString());
        RtlUtils.applyLayoutDirection(view);
    }


    public ListPicker<TrustedFriend> getAdapter() {
        return adapter;
    }
}
