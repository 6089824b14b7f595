/*
 * Binds each contact in the shared ContactsModel singleton to a row inflated from
 * adapter_contacts_item, showing organisation, telephone, website and description. The count and
 * each bind both go to the model, so whatever list it holds at that moment is what the rows show.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.Contacts;
import com.torvorix.whatsup.Model.ContactsModel;
import com.torvorix.whatsup.R;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private static final String _TAG = "ContactsAdapter";

    /**
     * Shared singleton instance; the adapter keeps no list of its own.
     */
    public ContactsModel model = ContactsModel.getInstance();
    private Context context;
    private ContactsFragment.OnContactsItemClickedListener listener;
    private onContactsListener activityListener;

    public interface onContactsListener { void onContactsItemClicked(int position); }
    public ContactsAdapter(Context context) {
        this.context = context;
        // The hosting context becomes the click listener only if it implements the fragment's
        // interface; otherwise the field stays null and an error is logged.
        if (context instanceof ContactsFragment.OnContactsItemClickedListener) {
            this.listener = (ContactsFragment.OnContactsItemClickedListener) this.context;
        } else {
            Log.e(_TAG, "Activity does not support OnContactsListener interface");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if(model.getContacts() != null) {
            return model.getContacts().size();
        } else {
            return 0;
        }
    }

    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contacts_item, parent, false);
        return new ContactsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContactsAdapter.ViewHolder holder, final int position) {

        // Unlike getItemCount this does not check for null; RecyclerView binds only positions
        // below the count it was last given.
        holder.setData(model.getContacts().get(position));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTxt;
        TextView telephoneTxt;
        TextView websiteTxt;
        TextView descriptionTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.organisation_name_lbl);
            telephoneTxt = itemView.findViewById(R.id.telephone_txt);
            websiteTxt = itemView.findViewById(R.id.website_txt);
            descriptionTxt = itemView.findViewById(R.id.description_text_view);
            // LinkMovementMethod lets links in the website text respond to taps.
            websiteTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        public void setData(Contacts contact){
            nameTxt.setText(contact.getOrganisation());
            telephoneTxt.setText(contact.getTelephone());
            websiteTxt.setText(contact.getWebsite());
            descriptionTxt.setText(contact.getDesc());
        }
    }
}
