/*
 * Shows each new-call field as a two-line row, with the field's title on the first line and its
 * current value or hint on the second. The titles are the adapter's own items, while the values
 * come from a second list that must be at least as long and in the same order. getView reuses
 * convertView when one is given and expects the row layout's root to be a TwoLineListItem.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TwoLineListItem;

import java.util.List;

public class NewCallArrayAdapter extends ArrayAdapter<String> {
	
	private List<String> m_Items;
	private List<String> m_SubItems;
    private final int resourceId;

    public NewCallArrayAdapter(Context context, int textViewResourceId,
            List<String> items, List<String> subItems) {
        super(context, textViewResourceId, items);
        resourceId = textViewResourceId;
        m_Items = items;
        m_SubItems = subItems;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = null;

        // A null title gets a freshly inflated row that is left unfilled.
        String Title = getItem(position);
        
        if(Title == null) {
        	view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        } else {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			
			if (convertView == null) {
				 view = vi.inflate(resourceId, parent, false);
			} 
			else {
				view = convertView;
			}
			
			// The cast throws unless the layout's root view is a TwoLineListItem.
			TwoLineListItem tlview = (TwoLineListItem) view;
			// Each text view is filled only if the layout provides it.
			if(tlview.getText1() != null)
				tlview.getText1().setText( m_Items.get(position) );			
			if(tlview.getText2() != null)
				tlview.getText2().setText( m_SubItems.get(position) );
			
        }
        return view;
    }
}
