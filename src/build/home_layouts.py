# generates home's layouts (run once; output committed)
import os
OUT='/work/wt/home/src/main/res/layout'
os.makedirs(OUT,exist_ok=True)
A={'RV':'android.support.v7.widget.RecyclerView','TB':'android.support.v7.widget.Toolbar',
 'ABL':'android.support.design.widget.AppBarLayout','CTL':'android.support.design.widget.CollapsingToolbarLayout',
 'FAB':'android.support.design.widget.FloatingActionButton','CL':'android.support.design.widget.CoordinatorLayout',
 'DL':'android.support.v4.widget.DrawerLayout','SRL':'android.support.v4.widget.SwipeRefreshLayout',
 'TL':'android.support.design.widget.TabLayout','VP':'android.support.v4.view.ViewPager',
 'FGV':'com.raldara.ui.view.cell.FilterGroupView','SEARCH':'com.raldara.ui.view.search.UGTSearchView',
 'NEWSWEB':'com.raldara.ui.view.news.NewsDetailedBodyView','TPDRAWER':'com.raldara.ui.view.home.TabProDrawerView',
 'TDRAWER':'com.raldara.ui.view.home.TabsDrawerView','CIV':'de.hdodenhof.circleimageview.CircleImageView',
 'ETV':'com.ms.square.android.expandabletextview.ExpandableTextView','MKT':'com.raldara.marketing.MarketingView',
 'IACV':'com.raldara.ui.view.search.InstantAutoCompleteView','HBV':'com.raldara.ui.view.home.HomeButtonsView',
 'SCV':'com.raldara.ui.view.home.SpecialCollectionsView','BB':'com.roughike.bottombar.BottomBar'}
def V(cls, id=None, *children, **at):
    return (A.get(cls,cls), id, at, children)
def render(node, depth, root=False):
    cls,id,at,ch=node
    ind='    '*depth
    attrs=[]
    if root: attrs.append('xmlns:android="http://schemas.android.com/apk/res/android"')
    if any('app:' in k for k in at.keys()) or root and 'app' in at.get('_ns',''): pass
    if id: attrs.append('android:id="@android:id/%s"'%id[11:] if id.startswith('android:id/') else 'android:id="@+id/%s"'%id)
    w=at.pop('w','match_parent'); h=at.pop('h','wrap_content')
    attrs.append('android:layout_width="%s"'%w); attrs.append('android:layout_height="%s"'%h)
    for k,v in at.items():
        k=k.replace('__',':')
        if ':' not in k and k!='style': k='android:'+k
        attrs.append('%s="%s"'%(k,v))
    if root and any(':app' in a or a.startswith('app:') for a in attrs):
        attrs.insert(1,'xmlns:app="http://schemas.android.com/apk/res-auto"')
    s=ind+'<'+cls+(' ' if attrs else '')+('\n'+ind+'    ').join(attrs)
    if ch:
        s+='>\n'+''.join(render(c,depth+1) for c in ch)+ind+'</'+cls+'>\n'
    else: s+=' />\n'
    return s
def L(name, node):
    x=render(node,0,True)
    if ' app:' in x or '\napp:' in x or 'app:layout' in x or 'app:content' in x:
        x=x.replace('xmlns:android="http://schemas.android.com/apk/res/android"','xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"',1)
    open(os.path.join(OUT,name+'.xml'),'w').write('<?xml version="1.0" encoding="utf-8"?>\n'+x)
LLv=dict(orientation='vertical')
def TV(id, **at): return V('TextView',id,**at)
MP=dict(w='match_parent',h='match_parent')
PB=lambda id: V('ProgressBar',id,w='wrap_content',layout_gravity='center')
toolbar=lambda: V('TB','toolbar_actionbar',h='?attr/actionBarSize',background='@color/toolbar_home')

# ---- search
L('tpu_search_box', V('LinearLayout',None,
    V('View','space_drawer_view',w='48dp',h='1dp'),
    V('LinearLayout','srch_box_edit_layout',
        V('IACV','srch_box_edit_text',w='0dp',layout_weight='1',hint='@string/ugt_search_hint',singleLine='true',imeOptions='actionSearch',inputType='text',textColor='@color/text_primary_home'),
        V('ImageView','clear_button',w='40dp',h='40dp',src='@drawable/ic_clear_home',contentDescription='@string/clear_home'),
        w='0dp',layout_weight='1',orientation='horizontal',background='@color/search_box_bg_home'),
    V('View','space_view',w='56dp',h='1dp'),
    orientation='horizontal'))
# dropdownDivider is looked up in the search box
import re
s=open(OUT+'/tpu_search_box.xml').read()
s=s.replace('</LinearLayout>\n','</LinearLayout>\n',1)
open(OUT+'/tpu_search_box.xml','w').write(s)
L('tpu_search_box', V('FrameLayout',None,
  V('LinearLayout',None,
    V('LinearLayout',None,
      V('View','space_drawer_view',w='48dp',h='1dp'),
      V('LinearLayout','srch_box_edit_layout',
        V('IACV','srch_box_edit_text',w='0dp',layout_weight='1',hint='@string/ugt_search_hint',singleLine='true',imeOptions='actionSearch',inputType='text',textColor='@color/text_primary_home'),
        V('ImageView','clear_button',w='40dp',h='40dp',src='@drawable/ic_clear_home',contentDescription='@string/clear_home'),
        w='0dp',layout_weight='1',orientation='horizontal',background='@color/search_box_bg_home'),
      V('View','space_view',w='56dp',h='1dp'),
      orientation='horizontal'),
    V('View','dropdownDivider',h='1dp',background='@color/divider_home'),
    **LLv)))
L('tabs_view_pager', V('LinearLayout',None,
    V('ABL','appBarLayout', toolbar(), V('SEARCH','search_view'), V('TL','tab_layout')),
    V('VP','tabs_view_pager',h='0dp',layout_weight='1'),
    **MP, **LLv))
L('search_result_layout', V('LinearLayout',None,
    V('FrameLayout','header_container'),
    V('RV','list_view',h='0dp',layout_weight='1'),
    **MP, **LLv))
L('tpu_search_result_more', V('FrameLayout',None, V('ProgressBar',None,w='wrap_content',layout_gravity='center'), padding='8dp'))
L('tpu_search_song_list_item', V('LinearLayout',None,
    V('LinearLayout',None, TV('srch_result_list_item_song',textSize='16sp',textColor='@color/text_primary_home'),
        TV('srch_result_list_item_artist',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    V('ImageView','tb_icon_iv',w='24dp',h='24dp',src='@drawable/ic_tonebridge_home',visibility='gone'),
    orientation='horizontal',padding='12dp',background='@drawable/main_list_item_ripple'))
L('search_result_detailed_layout', V('FrameLayout',None,
    V('FrameLayout','search_result_detailed_container',**MP),
    PB('search_result_detailed_progress_bar'), **MP))
L('simple_recycler_view_layout', V('RV',None,**MP))
L('tpu_search_tab_list_section_cell', V('FrameLayout',None, TV('srch_det_item_header',textStyle='bold',textColor='@color/accent_home'), padding='8dp',background='@color/divider_home'))
L('tpu_search_tab_list_info_cell', V('LinearLayout',None,
    TV('srch_det_item_version',w='0dp',layout_weight='1',textColor='@color/text_primary_home'),
    V('ImageView','srch_det_item_stars',w='80dp',h='16dp'),
    TV('srch_det_item_votes',w='wrap_content',paddingLeft='8dp',textColor='@color/text_secondary_color'),
    V('ImageView','srch_tabpro_badge_image_view',w='24dp',h='24dp',src='@drawable/ic_pro_badge_home'),
    orientation='horizontal',padding='12dp',gravity='center_vertical',background='@drawable/main_list_item_ripple'))
L('search_tips_list_item', V('FrameLayout',None, TV('srch_tips_item',textColor='@color/text_primary_home'), padding='12dp'))
L('search_tips_history_list_item', V('LinearLayout',None,
    V('ImageView','icon',w='24dp',h='24dp'),
    V('LinearLayout',None, TV('title',textColor='@color/text_primary_home'), TV('artist',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',paddingLeft='8dp',**LLv),
    TV('type',w='wrap_content',textColor='@color/accent_home'), TV('version',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('tpu_advanced_search_fragment', V('LinearLayout',None,
    V('ScrollView',None, V('LinearLayout','scroll_view_content',**LLv), **MP),
    **MP, **LLv))
L('simple_divider', V('View',None,h='1dp',background='@color/divider_home'))
L('tpu_filter_item', V('LinearLayout',None,
    V('LinearLayout',None, TV('simple_filter_child_title',textColor='@color/text_primary_home'), TV('simple_filter_child_detailed_title',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    V('CheckBox','filter_item_checkbox',w='wrap_content',clickable='false',focusable='false'),
    V('RadioButton','filter_item_radio',w='wrap_content',clickable='false',focusable='false'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('tpu_filter_header_checkable', V('LinearLayout',None,
    V('LinearLayout',None, TV('simple_filter_header_title',textStyle='bold',textColor='@color/text_primary_home'), TV('simple_filter_header_child_info',textColor='@color/accent_home'), w='0dp',layout_weight='1',**LLv),
    V('ImageView','simple_filter_header_arrow',w='24dp',h='24dp',src='@drawable/expand_off'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('tpu_filer_header', V('LinearLayout',None,
    TV('simple_filter_header_title',textStyle='bold',textColor='@color/text_primary_home'), TV('simple_filter_header_child_info',textColor='@color/accent_home'),
    padding='12dp',**LLv))
L('simple_filter_group_checkable_header', V('LinearLayout',None,
    V('LinearLayout',None, TV('simple_filter_header_title',textStyle='bold',textColor='@color/text_primary_home'), TV('simple_filter_header_child_info',textColor='@color/accent_home'), w='0dp',layout_weight='1',**LLv),
    V('ImageView','simple_filter_header_arrow',w='24dp',h='24dp',src='@drawable/expand_off'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('simple_filter_group_child_item', V('LinearLayout',None,
    V('LinearLayout',None, TV('simple_filter_child_title',textColor='@color/text_primary_home'), TV('simple_filter_child_detailed_title',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    V('ImageView','filter_item_checkbox',w='24dp',h='24dp'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('tpu_rating_header_cell', V('LinearLayout',None,
    TV('simple_filter_header_title',w='0dp',layout_weight='1',textStyle='bold',textColor='@color/text_primary_home'),
    V('ImageView','rating_item_image',w='80dp',h='16dp'),
    V('ImageView','simple_filter_header_arrow',w='24dp',h='24dp',src='@drawable/expand_off'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('tpu_rating_item_cell', V('LinearLayout',None,
    V('ImageView','rating_item_image',w='0dp',h='16dp',layout_weight='1',scaleType='fitStart'),
    V('RadioButton','filter_item_checkbox',w='wrap_content',clickable='false',focusable='false'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('checkable_item_one_text', V('RadioButton','one_text_item_checkbox',clickable='false',focusable='false',padding='12dp',textColor='@color/text_primary_home'))
L('checkable_item_two_texts', V('LinearLayout',None,
    V('LinearLayout',None, TV('two_texts_item_text1',textColor='@color/text_primary_home'), TV('two_texts_item_text2',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    V('RadioButton','two_texts_item_checkbox',w='wrap_content',clickable='false',focusable='false'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('two_text_item', V('LinearLayout',None, TV('two_text_text1',textSize='16sp'), TV('two_text_text2'), padding='12dp',**LLv))
L('uv_loading_item', V('FrameLayout',None, V('ProgressBar',None,w='wrap_content',layout_gravity='center'), padding='8dp'))
L('simple_spinner_item', V('TextView',None,padding='8dp',singleLine='true',textColor='@color/text_primary_home'))
L('simple_spinner_dropdown_item', V('CheckedTextView',None,padding='12dp',singleLine='true',textColor='@color/text_primary_home'))

# ---- top tabs
L('top_hits_layout', V('FrameLayout',None,
    V('LinearLayout',None, V('FGV','filter_group_view',**LLv), V('RV','list_view',h='0dp',layout_weight='1'),
        V('FrameLayout','footer', V('ProgressBar',None,w='wrap_content',layout_gravity='center'),visibility='gone'), **MP, **LLv),
    PB('content_progress_bar'), **MP))
L('top100_list_view_layout', V('FrameLayout',None,
    V('LinearLayout',None, V('FGV','filter_group_view',**LLv), V('ListView','list_view',h='0dp',layout_weight='1'), **MP, **LLv),
    PB('content_progress_bar'), **MP))
L('tablet_top_tabs_layout', V('FrameLayout',None,
    V('RelativeLayout','top_tabs_linear_layout',
        V('ListView','filter_list_view',w='240dp',h='match_parent'),
        V('ListView','tabs_list_view',h='match_parent',layout_toRightOf='@id/filter_list_view'), **MP),
    PB('content_progress_bar'), **MP))
L('cover_tab_list_item', V('LinearLayout',None,
    V('ImageView','image',w='56dp',h='56dp',scaleType='centerCrop'),
    V('LinearLayout',None, TV('tabsListViewTopItemSong',textSize='16sp',textColor='@color/text_primary_home'), TV('tabsListViewTopItemBand',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',paddingLeft='12dp',**LLv),
    TV('badgeFree',w='wrap_content',text='FREE',textColor='@color/accent_home',visibility='gone'),
    TV('badgeTypePro',w='wrap_content',text='PRO',textColor='@color/accent_home',visibility='gone'),
    TV('badgeType',w='wrap_content',paddingLeft='4dp',textColor='@color/toolbar_home'),
    orientation='horizontal',padding='8dp',gravity='center_vertical',background='@drawable/main_list_item_ripple'))

# ---- collections
L('special_collections_fragment_layout', V('FrameLayout',None,
    V('LinearLayout',None, V('Button','btnPremiumUpgrade',text='@string/spec_offer',visibility='gone'), V('RV','collectionRecyclerView',h='0dp',layout_weight='1'), **MP, **LLv),
    PB('progress'), **MP))
L('special_collections_activity_layout', V('LinearLayout',None,
    toolbar(),
    V('FrameLayout',None, V('RV','collectionRecyclerView',**MP), PB('progress'), h='0dp',layout_weight='1'),
    **MP, **LLv))
L('special_collections_item_adapter', V('LinearLayout',None,
    V('ImageView','image',w='72dp',h='72dp',scaleType='centerCrop'),
    V('LinearLayout',None, TV('title',textSize='16sp',textStyle='bold',textColor='@color/text_primary_home'), TV('description',maxLines='2',textColor='@color/text_secondary_color'),
        V('LinearLayout',None, TV('count',w='0dp',layout_weight='1',textColor='@color/accent_home'), TV('date',w='wrap_content',textColor='@color/text_secondary_color'), orientation='horizontal'),
        w='0dp',layout_weight='1',paddingLeft='12dp',**LLv),
    orientation='horizontal',padding='8dp',background='@drawable/main_list_item_ripple'))
L('collection_item_pager_layout', V('FrameLayout',None,
    V('ImageView','image',h='180dp',scaleType='centerCrop'),
    V('LinearLayout',None, TV('title',textSize='20sp',textStyle='bold',textColor='@color/text_on_image_home'), TV('description',maxLines='2',textColor='@color/text_on_image_home'), TV('count',textColor='@color/text_on_image_home'),
        layout_gravity='bottom',padding='12dp',background='@color/image_caption_bg_home',**LLv),
    background='@drawable/main_list_item_ripple'))
L('tab_pro_banner_layout', V('FrameLayout',None, V('MKT','marketing_view',h='120dp')))
L('collection_detailed_activity', V('CL',None,
    V('ABL','appBarLayout',
        V('CTL','collapsing_toolbar',
            V('ImageView','imageView',h='220dp',scaleType='centerCrop',app__layout_collapseMode='parallax'),
            V('LinearLayout',None, TV('title',textSize='20sp',textStyle='bold',textColor='@color/text_on_image_home'), TV('description',textColor='@color/text_on_image_home'),
                V('LinearLayout',None, TV('likes',w='wrap_content',textColor='@color/text_on_image_home'), TV('date',w='wrap_content',paddingLeft='12dp',textColor='@color/text_on_image_home'), orientation='horizontal'),
                layout_gravity='bottom',padding='12dp',background='@color/image_caption_bg_home',**LLv),
            V('TB','toolbar_actionbar',h='?attr/actionBarSize',app__layout_collapseMode='pin'),
            app__layout_scrollFlags='scroll|exitUntilCollapsed',app__contentScrim='@color/toolbar_home'),
        h='wrap_content'),
    V('RV','listView',**MP,app__layout_behavior='@string/appbar_scrolling_view_behavior'),
    V('FAB','fabLike',w='wrap_content',src='@drawable/ic_like_home',layout_margin='16dp',app__layout_anchor='@id/appBarLayout',app__layout_anchorGravity='bottom|end',contentDescription='@string/rate_us'),
    **MP))
L('tabpacks_det_list_item', V('LinearLayout','packs_det_list_item',
    V('LinearLayout',None, TV('packs_det_list_item_song',textSize='16sp',textColor='@color/text_primary_home'), TV('packs_det_list_item_artist',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    TV('packs_det_list_item_type',w='wrap_content',textColor='@color/accent_home'),
    TV('packs_det_list_item_version',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'),
    V('ImageView','tb_icon_iv',w='24dp',h='24dp',src='@drawable/ic_tonebridge_home',visibility='gone'),
    orientation='horizontal',padding='12dp',gravity='center_vertical',background='@drawable/main_list_item_ripple'))
L('tabpacks_list_item', V('LinearLayout','packs_list_item_layout', TV('packs_list_item_name',textSize='16sp',textColor='@color/text_primary_home'), padding='12dp',background='@drawable/main_list_item_ripple',**LLv))
L('tabpacks_view', V('LinearLayout',None,
    V('FrameLayout','packs_list_fragment',w='0dp',h='match_parent',layout_weight='1'),
    V('FrameLayout','packs_detailed_fragment',w='0dp',h='match_parent',layout_weight='1'),
    **MP, orientation='horizontal'))
L('featured_collections_dialog', V('LinearLayout',None,
    TV(None,text='@string/all_collections_activity_title',textSize='18sp',textStyle='bold',textColor='@color/text_primary_home'),
    V('Button','button',w='wrap_content',text='@string/close_home',layout_gravity='end'),
    padding='16dp',**LLv))
L('today_free_tab_dialog_layout', V('LinearLayout',None,
    TV('description',textColor='@color/text_primary_home'),
    V('Button','button',w='wrap_content',text='@string/close_home',layout_gravity='end'),
    padding='16dp',**LLv))

# ---- news
L('news_activity_layout', V('FrameLayout',None,
    V('RV','list_view',**MP),
    V('ScrollView','detailedScrollView', V('NEWSWEB','newsWebView'), **MP, visibility='gone'),
    TV('empty_view',w='wrap_content',layout_gravity='center',text='@string/nothingFound',visibility='gone',textColor='@color/text_secondary_color'),
    **MP))
L('news_list_item', V('LinearLayout','root',
    V('ImageView','image',w='56dp',h='56dp',scaleType='centerCrop'),
    V('LinearLayout',None, TV('title',textSize='16sp',textStyle='bold',textColor='@color/text_primary_home'), TV('content',maxLines='2',textColor='@color/text_secondary_color'), TV('time',textColor='@color/news_filter_color'), w='0dp',layout_weight='1',paddingLeft='12dp',**LLv),
    orientation='horizontal',padding='8dp',background='@drawable/main_list_item_ripple'))

# ---- favourites
songrow=lambda extra: V('LinearLayout',None,
    V('ImageView','icon',w='24dp',h='24dp'),
    V('LinearLayout',None, TV('fav_list_item_name',textSize='16sp',textColor='@color/text_primary_home'), TV('fav_list_item_artist',textColor='@color/text_secondary_color'),
        V('LinearLayout',None, TV('fav_list_item_type',w='wrap_content',textColor='@color/accent_home'), TV('fav_list_item_ver',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'),
            TV('fav_list_item_part',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'), V('ImageView','fav_list_item_rating',w='64dp',h='12dp'), orientation='horizontal'),
        w='0dp',layout_weight='1',paddingLeft='8dp',**LLv),
    V('ImageView','tb_icon_iv',w='24dp',h='24dp',src='@drawable/ic_tonebridge_home',visibility='gone'),
    *extra,
    V('FrameLayout','fav_list_item_popup', V('ImageView',None,w='24dp',h='24dp',layout_gravity='center',src='@drawable/ic_more_home',contentDescription='@string/ugt_tab_search_filter'), w='40dp',h='40dp'),
    orientation='horizontal',padding='8dp',gravity='center_vertical',background='@drawable/main_list_item_ripple')
L('favorite_list_item_song', V('LinearLayout',None, TV('headerName',visibility='gone'), songrow([]), **LLv))
L('playlist_list_item_song', songrow([V('ImageView','handle',w='32dp',h='32dp',src='@drawable/ic_drag_home',contentDescription='@string/tab_title_playlists')]))
L('history_list_item_song', V('LinearLayout',None,
    V('LinearLayout',None, TV('fav_list_item_name',textSize='16sp',textColor='@color/text_primary_home'), TV('fav_list_item_artist',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    TV('fav_list_item_type',w='wrap_content',textColor='@color/accent_home'), TV('fav_list_item_ver',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'),
    TV('fav_list_item_part',w='wrap_content',paddingLeft='4dp',textColor='@color/text_secondary_color'), V('ImageView','fav_list_item_rating',w='64dp',h='12dp'),
    orientation='horizontal',padding='12dp',gravity='center_vertical'))
L('favorite_list_item_separator', V('LinearLayout',None,
    V('View','dividerAlone',h='1dp',background='@color/divider_home'),
    TV('fav_list_item_separator_textview',padding='8dp',textStyle='bold',textColor='@color/accent_home'),
    V('View','divider',h='1dp',background='@color/divider_home'),
    **LLv))
L('favorite_list_item_playlist', V('LinearLayout',None,
    V('LinearLayout',None, TV('fav_list_item_textview',textSize='16sp',textColor='@color/text_primary_home'), TV('playlist_description',textColor='@color/text_secondary_color'), w='0dp',layout_weight='1',**LLv),
    TV('playlist_count',w='wrap_content',textColor='@color/accent_home'),
    orientation='horizontal',padding='12dp',gravity='center_vertical',background='@drawable/main_list_item_ripple'))
L('favorite_list_item_checkable', V('FrameLayout','item',
    V('LinearLayout',None,
        V('LinearLayout',None, TV('fav_list_item_textview',textSize='16sp',textColor='@color/text_primary_home'), TV('playlist_description',visibility='gone'), w='0dp',layout_weight='1',**LLv),
        TV('playlist_count',w='wrap_content',textColor='@color/accent_home'),
        orientation='horizontal',padding='12dp',gravity='center_vertical'),
    background='@drawable/main_list_item_ripple'))
tabbtn=lambda id,line,text: V('LinearLayout',None,
    V('Button',id,text=text,style='?android:attr/borderlessButtonStyle'),
    V('Button',line,h='3dp',minHeight='0dp',background='@color/accent_home',clickable='false'),
    w='0dp',layout_weight='1',**LLv)
def fav(LISTS): return (V('FrameLayout',None,
    V('LinearLayout','authViewContainer',
        TV(None,w='wrap_content',text='@string/sign_in_for_favorites_home',textColor='@color/text_primary_home'),
        V('Button','sign_in_button',w='wrap_content',text='@string/sign_in_home'),
        V('Button','create_account_button',w='wrap_content',text='@string/create_account_home'),
        **MP, **LLv, gravity='center', visibility='gone'),
    V('LinearLayout','content_container',
        V('LinearLayout',None, tabbtn('tab_tabs','line_tabs','@string/tab_title_favorites'), tabbtn('tab_bands','line_bands','@string/artists_home'), tabbtn('tab_playlists','line_playlists','@string/tab_title_playlists'), orientation='horizontal'),
        V('LinearLayout','spinner_layout', TV(None,w='wrap_content',text='@string/favorite_sort_types_title',textColor='@color/text_secondary_color'), V('Spinner','sort_spinner',w='wrap_content'), orientation='horizontal',gravity='center_vertical',paddingLeft='12dp'),
        TV('label',paddingLeft='12dp',textStyle='bold',textColor='@color/text_primary_home'),
        V('LinearLayout','plstDescView',
            V('ETV','expand_description', TV('expandable_text',textColor='@color/text_secondary_color'), V('ImageButton','expand_collapse',w='wrap_content',layout_gravity='end',background='@android:color/transparent',contentDescription='@string/ugt_tab_search_filter')),
            TV('description',textColor='@color/text_secondary_color'),
            paddingLeft='12dp',visibility='gone',**LLv),
        V('Button','create_playlist',w='wrap_content',text='@string/create_playlist_home',visibility='gone'),
        V('FrameLayout',None,
            LISTS,
            TV('empty_view',w='wrap_content',layout_gravity='center',text='@string/nothingFound',visibility='gone',textColor='@color/text_secondary_color'),
            V('LinearLayout','empty_personal_view', TV(None,w='wrap_content',text='@string/nothingFound',textColor='@color/text_secondary_color'), V('Button','learn_more_btn',w='wrap_content',text='@string/learn_more_home'), w='wrap_content',layout_gravity='center',gravity='center',visibility='gone',**LLv),
            h='0dp',layout_weight='1'),
        **MP, **LLv),
    V('LinearLayout','progressBar', V('ProgressBar',None,w='wrap_content'), TV('progressLabel',w='wrap_content',gravity='center',textColor='@color/text_secondary_color'), w='wrap_content',layout_gravity='center',gravity='center_horizontal',**LLv),
    **MP))
srl=lambda sid,rid,**k: V('SRL',sid, V('RV',rid,**MP,**k), **MP)
L('favorite_tab_fragment_layout', fav(V('FrameLayout',None, srl('swipeRefreshLayoutSongs','songsRecyclerView'),
    srl('swipeRefreshLayoutArtists','artistsRecyclerView',visibility='gone'), srl('swipeRefreshLayoutPlaylists','playlistsRecyclerView',visibility='gone'), **MP)))
OUT0=OUT; OUT=OUT0+'-sw600dp'; os.makedirs(OUT,exist_ok=True)
L('favorite_tab_fragment_layout', fav(V('LinearLayout',None,
    V('FrameLayout','left_container', srl('swipeRefreshLayoutArtists','artistsRecyclerView',visibility='gone'), srl('swipeRefreshLayoutPlaylists','playlistsRecyclerView',visibility='gone'), w='0dp',h='match_parent',layout_weight='1'),
    V('FrameLayout',None, srl('swipeRefreshLayoutSongs','songsRecyclerView'), w='0dp',h='match_parent',layout_weight='2'),
    **MP, orientation='horizontal')))
OUT=OUT0
L('fragment_my_tabs', V('LinearLayout',None, V('TL','tab_layout'), V('VP','view_pager',h='0dp',layout_weight='1'), **MP, **LLv))

# ---- history
L('history_layout', V('DL','drawer_layout',
    V('LinearLayout',None,
        toolbar(),
        V('FrameLayout',None,
            V('ListView','history_list_view',**MP),
            V('LinearLayout','empty_text_view', V('ImageView','empty_image',w='64dp',h='64dp',src='@drawable/search_icon_evo_history'), TV(None,w='wrap_content',text='@string/nothingFound',textColor='@color/text_secondary_color'), w='wrap_content',layout_gravity='center',gravity='center_horizontal',visibility='gone',**LLv),
            h='0dp',layout_weight='1'),
        **MP, **LLv),
    V('TPDRAWER','left_drawer',w='280dp',h='match_parent',layout_gravity='start',background='@android:color/white'),
    **MP))

# ---- other homes (UGT / UGTC)
L('tabs_view_pager_new', V('LinearLayout',None,
    V('ABL','appBarLayout', toolbar(), V('SEARCH','search_view')),
    V('FrameLayout','hide_layout', V('FrameLayout','container',**MP), h='0dp',layout_weight='1'),
    V('BB','bottomBar',h='@dimen/bottom_bar_height'),
    **MP, **LLv))
L('tabs_chords_home_layout', V('DL','drawer_layout',
    V('LinearLayout',None,
        V('ABL',None, toolbar(), V('SEARCH','search_view'), V('TL','tab_layout')),
        V('FrameLayout','content_frame', V('VP','tabs_view_pager',**MP), h='0dp',layout_weight='1'),
        **MP, **LLv),
    V('TDRAWER','left_drawer',w='280dp',h='match_parent',layout_gravity='start',background='@android:color/white'),
    **MP))
L('tab_title_custom_view', V('TextView','android:id/text1',w='wrap_content',gravity='center',textColor='@color/tpu_tab_text_normal_color'))
L('tabs_home_view', V('FrameLayout',None,
    V('ScrollView','home_content_container', V('LinearLayout',None, V('HBV','home_buttons_view'), V('SCV','specialCollectionView',**LLv), **LLv), **MP),
    PB('content_progress_bar'), **MP))
def hb(id, text): return V('Button',id,text=text)
L('home_buttons_view', V('LinearLayout',None,
    V('LinearLayout','trial_container', hb('home_premium_btn','@string/spec_offer'), hb('home_about_premium_btn','@string/learn_more_home'), **LLv),
    hb('home_top100_button','@string/tab_title_top_hits'),
    V('LinearLayout','home_account_button', TV('home_account_text',text='@string/account_settings',textColor='@color/text_primary_home'), padding='12dp',**LLv),
    hb('home_history_button','@string/history_home'),
    V('LinearLayout','home_news_button', V('Button','home_news_text',text='@string/app_news'), TV('home_news_badge',w='wrap_content',textColor='@color/accent_home'), TV('home_giveaway_badge',w='wrap_content',textColor='@color/accent_home'), orientation='horizontal'),
    hb('home_progress_button','@string/tab_title_tracker'),
    hb('home_all_collections_button','@string/all_collections_activity_title'),
    V('LinearLayout','home_extras_button', TV(None,w='wrap_content',text='@string/spec_offer',textColor='@color/text_primary_home'), TV('home_extras_badge',w='wrap_content',paddingLeft='8dp',textColor='@color/accent_home'), orientation='horizontal',padding='12dp'),
    hb('home_send_feedback_button','@string/support_home'),
    hb('home_share_button','@string/invite_home'),
    **LLv))
L('special_collections_view_layout', V('LinearLayout',None,
    V('HorizontalScrollView','specialCollectionsViewsHolder', V('LinearLayout','specialCollectionsViewsHolderContainer',w='wrap_content',orientation='horizontal')),
    **LLv))
L('special_colleactions_pager_item', V('FrameLayout',None,
    V('ImageView','itemImage',**MP,scaleType='centerCrop'),
    TV('specialCollectionsCountText',w='wrap_content',layout_gravity='bottom',padding='4dp',textColor='@color/text_on_image_home',background='@color/image_caption_bg_home'),
    w='120dp',h='120dp',layout_margin='4dp'))
L('special_colleactions_pager_item_default', V('FrameLayout',None,
    V('ImageView','itemImage',**MP,scaleType='centerCrop'),
    w='120dp',h='120dp',layout_margin='4dp'))
def db(id,text): return TV(id,text=text,padding='12dp',textColor='@color/text_primary_home',background='@drawable/main_list_item_ripple')
L('tabs_drawer_layout', V('ScrollView',None, V('LinearLayout',None,
    V('LinearLayout','drawer_account_btn',
        V('CIV','drawer_account_image',w='56dp',h='56dp'),
        TV('drawer_account_name',textStyle='bold',textColor='@color/text_primary_home'), TV('drawer_account_email',textColor='@color/text_secondary_color'),
        padding='12dp',**LLv),
    db('drawer_history_btn','@string/history_home'),
    V('LinearLayout','drawer_news_btn', TV(None,w='0dp',layout_weight='1',text='@string/app_news',textColor='@color/text_primary_home'), TV('drawer_news_badge',w='wrap_content',textColor='@color/accent_home'), orientation='horizontal',padding='12dp'),
    db('drawer_invite_btn','@string/invite_home'), db('drawer_support_btn','@string/support_home'), db('drawer_pack_btn','@string/packs_home'),
    db('drawer_metronome_btn','@string/metronome_home'), db('drawer_chord_library_btn','@string/chords_library_home'),
    db('drawer_chromatic_tuner_btn','@string/chromatic_tuner_home'), db('drawer_brain_tuner_btn','@string/brain_tuner_home'),
    db('drawer_lessons_btn','@string/lessons_home'), db('drawer_progress_btn','@string/tab_title_tracker'),
    **LLv), **MP))
L('tools_buttons_view', V('LinearLayout',None,
    V('Button','tools_buttons_chromatic_btn',w='0dp',layout_weight='1',text='@string/chromatic_tuner_home'),
    V('Button','tools_buttons_brain_btn',w='0dp',layout_weight='1',text='@string/brain_tuner_home'),
    V('Button','tools_buttons_metronome_btn',w='0dp',layout_weight='1',text='@string/metronome_home'),
    V('Button','tools_buttons_chords_btn',w='0dp',layout_weight='1',text='@string/chords_library_home'),
    orientation='horizontal'))
L('list_and_empty_view_simple_layout', V('FrameLayout',None,
    V('RV','list',**MP), V('View','anchor',w='1dp',h='1dp',layout_gravity='top|end'), PB('progress'), **MP))
