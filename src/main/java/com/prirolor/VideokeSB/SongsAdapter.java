package com.prirolor.VideokeSB;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Draws each song row: a star image that toggles the favorite, up to five type icons, and the
 * title, number, artist and volume text. The star's tag carries the song id and current flag as
 * "id:flag". Its click handler parses that tag, calls SetFavorite on the owning activity and
 * rewrites the tag, so repeated clicks alternate the flag.
 */
public class SongsAdapter extends ArrayAdapter<Song> {
	
	/**
	 * The same list object the activity clears and refills, so positions index its current page.
	 */
	private List<Song> items;

	/**
	 * These fields hold only the views of the row being bound and are reassigned on every getView
	 * call.
	 */
	private ImageView ivFav;
	private TextView tvSongTitle;
	private TextView tvSongNumber;
	private TextView tvSongArtist;
	private TextView tvVolume;
	private LinearLayout llIcons;
	private ImageView ivEVO;
	private ImageView ivTS;
	private ImageView ivCS;
	private ImageView ivRS;
	private ImageView ivSP;
	
	public SongsAdapter(Context context, int itemResourceId, List<Song> objects) {
		super(context, itemResourceId, objects);
		this.items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		// A recycled view is reused when given; every view in it is reset below, so no state from
		// the previous song remains.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.songlistitem, null);
		}
		
		ivFav = (ImageView) v.findViewById(R.id.ivFav);
		tvSongTitle = (TextView) v.findViewById(R.id.tvSongTitle);
		tvSongNumber = (TextView) v.findViewById(R.id.tvSongNumber);
		tvSongArtist = (TextView) v.findViewById(R.id.tvSongArtist);
		tvVolume = (TextView) v.findViewById(R.id.tvVolume);
		llIcons = (LinearLayout) v.findViewById(R.id.llIcons);
		ivEVO = (ImageView) v.findViewById(R.id.ivEVO);
		ivTS = (ImageView) v.findViewById(R.id.ivTS);
		ivCS = (ImageView) v.findViewById(R.id.ivCS);
		ivSP = (ImageView) v.findViewById(R.id.ivSP);
		ivRS = (ImageView) v.findViewById(R.id.ivRS);
		
		// Assign the ID, favorite into the tag property of the favorite
		Song song = items.get(position);
		
		// For song id 12 not marked favorite the tag is "12:0"; a click stores 1 for it, shows the
		// full star and sets the tag to "12:1".
		ivFav.setTag(String.format("%d:%d", song.getId(), song.getFavorite()));
		
		if (song.getFavorite() == 0) {
			ivFav.setImageResource(R.drawable.star_gray_full);
		}
		else {
			ivFav.setImageResource(R.drawable.star_full);
		}
		ivFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgFav = (ImageView) v;
				// Get the ID and favorite and toggles the favorite
				String[] sValue = imgFav.getTag().toString().split(":");
				int _id = Integer.parseInt(sValue[0]);
				int _fav = Integer.parseInt(sValue[1]);
				// The new flag is the opposite of the tag's. The cast below requires the adapter
				// to be created with a Main context.
				int _toggleFav = (_fav == 0) ? 1 : 0;
				((Main) getContext()).SetFavorite(_id, _toggleFav);
				if (_fav == 0) {
					imgFav.setImageResource(R.drawable.star_full);
				}
				else {
					imgFav.setImageResource(R.drawable.star_gray_full);
				}
				// Toggle the favorite, update the tag property
				imgFav.setTag(String.format("%d:%d", _id, _toggleFav));				
			}
		});
		
		// Each icon shows when its code appears anywhere in the type text, so a type such as
		// "EVO,TS" shows two icons.
		String pType = song.getType();
		
		if (pType.contains("EVO") == false) {
			ivEVO.setVisibility(View.GONE);
		}
		else
		{
			ivEVO.setVisibility(View.VISIBLE);
		}
		
		if (pType.contains("TS") == false) {
			ivTS.setVisibility(View.GONE);
		}
		else
		{
			ivTS.setVisibility(View.VISIBLE);
		}
		
		if (pType.contains("CS") == false) {
			ivCS.setVisibility(View.GONE);
		}
		else
		{
			ivCS.setVisibility(View.VISIBLE);
		}
		
		if (pType.contains("RS") == false) {
			ivRS.setVisibility(View.GONE);
		}
		else
		{
			ivRS.setVisibility(View.VISIBLE);
		}
		
		if (pType.contains("SP") == false) {
			ivSP.setVisibility(View.GONE);
		}
		else
		{
			ivSP.setVisibility(View.VISIBLE);
		}
		
		tvSongTitle.setText(song.getTitle());
		tvSongNumber.setText(String.format("%d", song.getNumber()));
		tvSongArtist.setText(song.getArtist().trim());
		tvVolume.setText(String.format("Vol. %s", song.getVolume()));
		
		return v;
	}
}
