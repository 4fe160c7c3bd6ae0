/*
 * Drives the tab's meta section: favorite state, playlist membership and switching to another
 * version of the tab. Adding to favorites or to playlists first checks for a signed-in account.
 * Without one, a dialog offers sign-in and starts SignInAccountActivity for a result, and
 * onActivityResult resumes the flow when it returns RESULT_OK. Playlist changes go through
 * FavoriteTabsSyncManager and favorite changes through the favorites model, each echoed to the
 * view and a toast.
 */
package com.raldara.architect.presenter.texttab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.texttab.TextTabFavoritesModel;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabMetaView;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;

import java.util.ArrayList;
import java.util.List;

public class TextTabMetaPresenter extends BasePresenter<TextTabMetaView>
{

	private Activity activity;
	private TextTabFavoritesModel favoritesModel;
	private TextTabSettingsModel tabSettingsModel;
	/**
	 * The tab every action here targets; its id keys favorites, playlists, the sign-in extras and
	 * author feedback.
	 */
	private TabDescriptor tabDescriptor;
    private IFeatureManager featureManager;
    private FavoriteTabsSyncManager favoriteTabsSyncManager;
    private TabDataNetworkClient tabDataNetworkClient;

    public TextTabMetaPresenter(
            Activity activity,
            TabDescriptor tabDescriptor,
            TextTabFavoritesModel favoritesModel,
            TextTabSettingsModel textTabSettingsModel,
            IFeatureManager featureManager,
            FavoriteTabsSyncManager favoriteTabsSyncManager,
            TabDataNetworkClient tabDataNetworkClient)
	{
        this.tabDescriptor = tabDescriptor;
		this.activity = activity;
		this.favoritesModel = favoritesModel;
        tabSettingsModel = textTabSettingsModel;
        this.featureManager = featureManager;
        this.favoriteTabsSyncManager = favoriteTabsSyncManager;
        this.tabDataNetworkClient = tabDataNetworkClient;
    }

	/**
	 * Signed-out users get a dialog whose confirm button opens sign-in with the tab id under
	 * "addTabInFavorites" and LOGIN_REQUEST_CODE, which onActivityResult matches. Signed-in users
	 * have the tab saved together with the current tab settings, and then the view and a toast
	 * reflect it.
	 */
	public void addToFavorites()
    {
        if (!AccountUtils.isUserSigned())
        {
            DialogsHelper.showUnauthorizedFavoritesError(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(activity, SignInAccountActivity.class);
                    intent.putExtra("addTabInFavorites", tabDescriptor.id);
                    activity.startActivityForResult(intent, UgConstants.LOGIN_REQUEST_CODE);
                }
            });
        } else
        {
            favoritesModel.addToFavorites(tabDescriptor, tabSettingsModel.getTabSettings() );
            getView().setInFavorites(true);

            // The author feedback dialog needs a real author name: it is skipped once AppUtils
            // reports it was shown, and for a null, empty or "Unregistered" username.
            if (!AppUtils.isAuthorDialogWasShown() && (tabDescriptor.username != null && !TextUtils.isEmpty(tabDescriptor.username))
                    && !"Unregistered".equals(tabDescriptor.username))
            {
                DialogManager.showAuthorFeedbackDialog(activity, tabDescriptor.id, tabDescriptor.username, tabDataNetworkClient);
            }

            showToastAdded();
        }
    }

    /**
     * Uses the same sign-in gate as favorites, but with the "addTabInPlaylist" extra and
     * NEED_LOGIN_FOR_ADD_TO_PLAYLIST, which onActivityResult answers by calling this method again.
     * A signed-in user without a network connection gets an error dialog instead of the playlist
     * dialog.
     */
    public void addToPlaylist()
    {
        if (!AccountUtils.isUserSigned())
        {
            DialogsHelper.showUnauthorizedFavoritesError(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, SignInAccountActivity.class);
                    intent.putExtra("addTabInPlaylist", tabDescriptor.id);
                    activity.startActivityForResult(intent, UgConstants.NEED_LOGIN_FOR_ADD_TO_PLAYLIST);
                }
            });
        } else
        {
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance()))
            {
                DialogManager.showErrorDialog(activity, DialogManager.ERROR_DIALOG_NETWORK_CONNECTION);
                return;
            }


            dialogAddToPlst();
        }
    }

    /**
     * Shows a multi-choice dialog of the synced playlists and pre-checks each one whose tab ids
     * already contain this tab. The counter k keeps plstNames, plstCheck and allPlaylists aligned,
     * so a click's which index maps straight back to its Playlist.
     */
    private void dialogAddToPlst()
    {
        final List<Playlist> allPlaylists = favoriteTabsSyncManager.getPlaylists();

        // An empty list is treated as playlists not yet synced, so the user is asked to retry
        // rather than shown an empty dialog.
        if(allPlaylists.size() == 0)
        {
            Toast.makeText(activity, "Cannot to add in playlist while sync, please try it again", Toast.LENGTH_SHORT).show();
        } else
        {
            String[] plstNames = new String[allPlaylists.size()];
            boolean[] plstCheck = new boolean[allPlaylists.size()];
            int k = 0;
            // Holds the indices currently checked, starting with the pre-checked ones; a removal
            // is sent only for an index found here.
            final ArrayList<Integer> mSelectedItems = new ArrayList<>();
            for (Playlist playlist : allPlaylists)
            {
                plstNames[k] = playlist.getName();
                if (playlist.getTabIds().contains(tabDescriptor.id))
                {
                    mSelectedItems.add(k);
                    plstCheck[k] = true;
                } else
                {
                    plstCheck[k] = false;
                }
                k++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.your_plsts)
                    .setMultiChoiceItems(plstNames, plstCheck,
                            new DialogInterface.OnMultiChoiceClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked)
                                {
                                    // Each check adds the tab to that playlist at once and each
                                    // uncheck removes it; the Done button only closes the dialog.
                                    if (isChecked)
                                    {
                                        mSelectedItems.add(which);
                                        favoriteTabsSyncManager.addTabToPlaylist(tabDescriptor,
                                                allPlaylists.get(which));
                                        showToastAddedToPlst(plstNames[which]);
                                    } else if (mSelectedItems.contains(which))
                                    {
                                        // Integer.valueOf makes this remove the matching value.
                                        // remove(which) with an int would drop the element at that
                                        // position instead: with [3], unchecking index 3 would
                                        // throw.
                                        mSelectedItems.remove(Integer.valueOf(which));
                                        favoriteTabsSyncManager.removeTabFromPlaylist(tabDescriptor,
                                                allPlaylists.get(which).getPlaylistId());
                                        showToastRemovedFromPlst(plstNames[which]);
                                    }
                                }
                            }).setNeutralButton(R.string.create_new, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The create-new dialog reports its fields through the two-argument
                            // onData, and the other callbacks are empty. A playlist is created
                            // only when the entered name is non-empty; the description is passed
                            // as given.
                            DialogManager.showCreateNewPlaylistDialog(TextTabMetaPresenter.this.activity, DialogManager.ACTION_DIALOG_CREATE_NEW_PLAYLIST, null, new DialogManager.DialogCallback() {
                                @Override
                                public void onOK() {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onData(Object data) {

                                }

                                @Override
                                public void onData(Object title, Object description) {
                                    String name = (String)title;
                                    String description1 = (String)description;
                                    if (!TextUtils.isEmpty(name)) {
                                        favoriteTabsSyncManager.createNewPlaylist(name, description1);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show() has created the dialog, so their
            // colors are set here; the null checks cover a button that is absent.
            Button n = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if(n != null)
                n.setTextColor(Color.BLACK);
            Button b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if(b != null)
                b.setTextColor(Color.BLACK);
        }
    }

    private void showToastAdded()
	{
		Toast.makeText(activity, R.string.toastAddedToFavorites, Toast.LENGTH_SHORT).show();
	}

	private void showToastRemoved()
	{
		Toast.makeText( activity, R.string.toastRemovedFromFavorites, Toast.LENGTH_SHORT ).show();
	}

    private void showToastAddedToPlst(String plstName)
    {
        // The message joins the tab name, the localized added text and the playlist name with
        // single spaces.
        Toast.makeText( activity, tabDescriptor.name + " " + activity.getString(R.string.toast_added_to_playlist) +" " + plstName, Toast.LENGTH_SHORT ).show();
    }

    private void showToastRemovedFromPlst(String plstName)
    {
        Toast.makeText( activity, tabDescriptor.name + " " + activity.getString(R.string.toast_removed_from_playlist) +" " + plstName, Toast.LENGTH_SHORT ).show();
    }

	public void removeFromFavorites()
	{
		// Removal needs no sign-in check, unlike adding.
		favoritesModel.removeFromFavorites( tabDescriptor );
		getView().setInFavorites( false );

		showToastRemoved();
	}

    public void versionPicked(TabDescriptor version)
	{
        // Hands the chosen version to the feature manager to open as a text tab, tagged with the
        // text tab analytic name.
        featureManager.onChooseTextTab(activity, version, AnalyticNames.TEXT_TAB, 0, new Intent());
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own, and a canceled sign-in changes nothing. After a
        // favorites sign-in, only the view and a toast are updated here; the tab id went along as
        // the sign-in intent's extra.
        if(requestCode == UgConstants.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK )
        {
            getView().setInFavorites( true );
            showToastAdded();
        }

        if(requestCode == UgConstants.NEED_LOGIN_FOR_ADD_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
            addToPlaylist();
        }
    }

    @Override
	public void attachView( TextTabMetaView view )
	{
        super.attachView(view);
        // Favorite state is queried only for signed-in users; otherwise the view's favorite
        // indicator is not set.
        if (AccountUtils.isUserSigned())
        {
            boolean isFav = favoritesModel.isTabInFavorites(tabDescriptor);
            view.setInFavorites(isFav);
        }

		view.setMeta(tabDescriptor );
	}

    /**
     * Adapter for playlist rows. It reuses convertView through the ViewHolder stored in its tag,
     * so a recycled row is only rebound, not inflated again.
     */
    public class CustomListAdapterDialog extends BaseAdapter {
        private ArrayList<Playlist> listData;
        private LayoutInflater layoutInflater;

        public CustomListAdapterDialog(Context context, ArrayList<Playlist> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.dialog_playlist_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(listData.get(position).getName());
            holder.description.setText(listData.get(position).getDescription());
            holder.count.setText(listData.get(position).getTabsCount());
            return convertView;
        }

        public class ViewHolder {
            TextView name;
            TextView description;
            TextView count;
        }
    }
}
