/*
 * Lists the categories held by the ContactsCategoriesModel singleton and, on tap, prepares that
 * category's contacts before telling the host. The click handler looks the category up by its
 * shown name in TabActivity.contactsHashMap, stores the result in ContactsModel.contactsList, then
 * calls the listener, which in ContactsCategoryListActivity opens ContactsActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.ContactsCategories;
import com.torvorix.whatsup.Model.ContactsCategoriesModel;
import com.torvorix.whatsup.Model.ContactsModel;
import com.torvorix.whatsup.R;

public class ContactsCategoryListAdapter extends RecyclerView.Adapter<ContactsCategoryListAdapter.ViewHolder> {
    private ContactsCategoriesModel model = ContactsCategoriesModel.getInstance();
    private Context context;
    private ContactsCategoryListFragment.OnContactsCategoriesItemClickedListener listener;

    public interface onContactCategoriesListListener { void onContactCategoriesListItemClicked(int position); }
    public ContactsCategoryListAdapter(Context context) {
        this.context = context;
        // The listener stays null when the context lacks the fragment's interface, and row taps
        // then do nothing.
        if (context instanceof ContactsCategoryListFragment.OnContactsCategoriesItemClickedListener) {
            this.listener = (ContactsCategoryListFragment.OnContactsCategoriesItemClickedListener) this.context;
        }
    }

    @Override
    public ContactsCategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contacts_category_item, parent, false);
        return new ContactsCategoryListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContactsCategoryListAdapter.ViewHolder holder, final int position) {

        holder.setData(model.getContactsCategoriesList().get(position));
    }

    @Override
    public int getItemCount() {
        // Expects the model's list to be non-null, unlike ContactsAdapter, which counts null as
        // empty.
        return model.getContactsCategoriesList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView categoriesName;

        public ViewHolder(View itemView) {
            super(itemView);
            categoriesName = itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Before the next screen opens, the shared contacts list is pointed at
                        // the entry in TabActivity.contactsHashMap stored under the tapped row's
                        // displayed name, without clearing the list stored there. A name with no
                        // entry leaves contactsList null.
                        ContactsModel.contactsList = TabActivity.contactsHashMap.get(categoriesName.getText().toString());
                        // The position is reported, but the lookup above used the row's text, so
                        // the displayed name must match a map key exactly.
                        listener.onContactsCategoriesItemClicked(getAdapterPosition());
                    }
                }
            });
        }
        public void setData(ContactsCategories categories){
            // The name shown here is also the key the click handler looks up.
            categoriesName.setText(categories.getName());
        }
    }
}
