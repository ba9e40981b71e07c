/*
 * Shows a picker of playlist channels for one sports game and opens the channel the user selects.
 * show calls snapshot, which reads the current playlist into a Session through reflection. choose
 * then filters and ranks those channels against the game's broadcaster list or a search term, and
 * showList renders them. The dialog buttons lead to a name search, a provider EPG search or
 * closing. epg fetches short listings for up to 80 candidates on two workers within 25 seconds,
 * reusing responses from the process-wide CACHE. The user-facing exit paths call release, which
 * clears the activity's modalOpen flag.
 */
package com.telvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/** Confidence-scored game sheet; never treats a channel name as a proven fixture match. */
public final class SportsSmartGuide {
    static final int ORANGE = 0xFFFF9400, WHITE = 0xFFF4F8FC;
    /**
     * Shared by every session and by the EPG worker threads, keyed in fetch by server, user,
     * password hash and stream id; fetch empties it completely once it holds more than 300
     * entries.
     */
    static final Map<String, EpgCache> CACHE = new ConcurrentHashMap<>();
    /**
     * priority is computed once from name and category; matched and reason are rewritten on every
     * choose call, and EPG hits get copies so their reason never leaks into s.all.
     */
    static final class Channel {
        String id, name, epg, category, reason = "Sports channel - coverage not verified";
        int priority; boolean matched;
        Channel(String i, String n, String e, String c) { id=i; name=n; epg=e; category=c; priority=SportsMatchLogic.sportsPriority(n,c); }
    }
    /**
     * time is stamped at construction and compared against a 300000 ms (five minute) freshness
     * window in fetch.
     */
    static final class EpgCache { JSONArray listings; long time=System.currentTimeMillis(); EpgCache(JSONArray l) { listings=l; } }
    /**
     * base, user and password are filled only at the end of snapshot; demo is set only by demo(),
     * which keeps open and epg off the network.
     */
    static final class Session { Activity activity; JSONObject game; List<Channel> all; String base,user,password; boolean demo;
        Session(Activity a, JSONObject g) { activity=a; game=g; all=new ArrayList<>(); } }

    /**
     * Only public no-argument methods can be reached this way; anything else throws.
     */
    static Object invoke(Object target, String method) throws Exception { return target.getClass().getMethod(method).invoke(target); }
    /**
     * Any failure or a null result reads as an empty string, so absent getters behave like blank
     * fields.
     */
    static String str(Object value, String method) { try { Object out = invoke(value, method); return out == null ? "" : out.toString(); } catch (Exception e) { return ""; } }
    /**
     * Calls server.S(modelClass).d() and copies its size()/get(i) contents into a plain list.
     */
    static List<Object> query(Object server, String model) throws Exception {
        Class<?> c = Class.forName(model); Object query = invoke(server.getClass().getMethod("S", Class.class).invoke(server, c), "d");
        int size = ((Number) invoke(query, "size")).intValue(); Method get = query.getClass().getMethod("get", int.class); List<Object> out = new ArrayList<>();
        for (int i=0;i<size;i++) out.add(get.invoke(query,i)); return out;
    }
    /**
     * Builds a category id-to-name map and a hidden-category set first, because each channel row
     * is filtered against both.
     */
    static void snapshot(Session s) throws Exception {
        Class<?> jc=Class.forName("p2.j");
        Object db=jc.getMethod("v").invoke(null);
        Object server=db.getClass().getField("a").get(db);
        Class<?> bc=Class.forName("settings.PlaylistStore");
        Object account=bc.getConstructor(Context.class).newInstance(s.activity);
        Map<String,String> categories=new HashMap<>();
        Object cats=invoke(account,"getCategories");
        if(cats instanceof List) for(Object o:(List<?>)cats) categories.put(str(o,"getId"),str(o,"getName"));
        Set<String> locked=new HashSet<>(); Object hidden=invoke(account,"getHiddenCategories");
        if(hidden instanceof List) for(Object h:(List<?>)hidden) locked.add(String.valueOf(h));
        Set<String> ids=new HashSet<>();
        for(Object o:query(server,"com.fenvozo.livestore.models.EPGChannel")){
            // Skips locked channels, channels in hidden categories, empty or "-1" ids, unsafe
            // names, and repeated stream ids: if two rows share id 42, ids.add rejects the second.
            if(Boolean.TRUE.equals(invoke(o,"is_locked")) || locked.contains(str(o,"getCategory_id"))) continue;
            String id=str(o,"getStream_id"), name=str(o,"getName"), cat=str(o,"getCategory_name");
            // The category name falls back to the map by category id; a null here becomes "" when
            // the Channel is built.
            if(cat.length()==0) cat=categories.get(str(o,"getCategory_id"));
            if(id.length()==0 || id.equals("-1") || SportsMatchLogic.unsafe(name+" "+cat) || !ids.add(id)) continue;
            s.all.add(new Channel(id,name,str(o,"getId"),cat==null?"":cat));
        }
        // Credentials are read last, so if anything above throws they stay unset and show reports
        // the failure.
        s.base=str(account,"getServerUrl"); s.user=str(account,"getUsername"); s.password=str(account,"getPassword");
    }
    public static void show(final Activity activity, final JSONObject game) {
        final Session s = new Session(activity, game);
        // An empty snapshot toasts and releases without showing any dialog; otherwise the
        // unfiltered picker opens.
        try { snapshot(s); if (s.all.isEmpty()) { toast(activity,"No unlocked playlist channels loaded. Open Live TV and refresh your playlist first."); release(s); return; } picker(s,"",null); }
        catch (Exception e) { toast(activity,"Could not read the current playlist. Open Live TV, refresh, then retry."); release(s); }
    }
    static void toast(Activity a, String s) { Toast.makeText(a,s,Toast.LENGTH_LONG).show(); }
    /**
     * Activities without a public modalOpen field are silently left alone.
     */
    static void release(Session s) { try { Field f=s.activity.getClass().getField("modalOpen"); f.setBoolean(s.activity,false); } catch (Exception ignored) { } }
    /**
     * With no event_title and neither team key, this yields "Home vs Away".
     */
    static String title(Session s) { String t=s.game.optString("event_title",""); return t.length()>0?t:s.game.optString("time1","Home")+" vs "+s.game.optString("time2","Away"); }

    /**
     * Rebuilds the candidate list from s.all on each call, resetting matched and reason first so
     * results from an earlier call do not carry over.
     */
    static List<Channel> choose(Session s, String search) {
        List<Channel> out = new ArrayList<>(); JSONArray broadcasters=s.game.optJSONArray("canais");
        for(Channel c:s.all){
            c.matched=false; c.reason="Sports channel - coverage not verified";
            // The broadcaster name comes from "nome", else "name"; a channel counts as matched if
            // either its name or its EPG id compares equal, and the first hit stops the scan.
            if(broadcasters!=null) for(int i=0;i<broadcasters.length();i++){ JSONObject b=broadcasters.optJSONObject(i); if(b==null) continue; String broadcaster=b.optString("nome",b.optString("name","")); if(SportsMatchLogic.sameChannel(c.name,broadcaster)||SportsMatchLogic.sameChannel(c.epg,broadcaster)){ c.matched=true; c.reason="Broadcaster name / EPG-ID match"; break; } }
            // With a search term, a channel stays if the term's key occurs in the name or EPG key,
            // or the category words contain the search words; without one, only matched channels
            // or those with positive priority stay.
            boolean searching=search.length()>0; if(searching){ String k=SportsMatchLogic.channelKey(search); if(!SportsMatchLogic.channelKey(c.name).contains(k)&&!SportsMatchLogic.channelKey(c.epg).contains(k)&&!SportsMatchLogic.words(c.category).contains(SportsMatchLogic.words(search))) continue; } else if(!c.matched&&c.priority<=0) continue; out.add(c);
        }
        // Matching adds 1000, so a matched channel with priority 5 (1005) ranks above an unmatched
        // one with priority 900; equal scores sort by name ignoring case, and sb-sa gives
        // descending order.
        Collections.sort(out,new Comparator<Channel>(){public int compare(Channel a,Channel b){ int sa=(a.matched?1000:0)+a.priority, sb=(b.matched?1000:0)+b.priority; return sa==sb?a.name.compareToIgnoreCase(b.name):sb-sa; }}); return out;
    }
    /**
     * Does nothing once the activity is finishing; a null note selects the default hint.
     */
    static void picker(final Session s, final String search, final String note) { if(s.activity.isFinishing()) return; showList(s,choose(s,search),note==null?"Choose a playlist channel. Other networks are suggestions, not confirmed coverage.":note,true); }
    static void showList(final Session s, final List<Channel> visible, String note, boolean giveDialogControl) {
        if(s.activity.isFinishing()) return; final AlertDialog d=new AlertDialog.Builder(s.activity,android.R.style.Theme_Material_Dialog_Alert).create();
        final LinearLayout root=new LinearLayout(s.activity); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(24,16,24,16); root.setBackgroundColor(0xFF081827);
        TextView head=new TextView(s.activity); head.setText(title(s)); head.setTextSize(21); head.setTextColor(ORANGE); root.addView(head);
        // The count shows all visible channels even though only the first 200 are rendered below.
        TextView label=new TextView(s.activity); label.setText("Schedule: TheSportsDB\n"+note+"\n"+visible.size()+" channels found"+(visible.size()>200?" (showing first 200; use Search names)":"")); label.setTextColor(WHITE); label.setPadding(0,10,0,10); root.addView(label);
        ListView list=new ListView(s.activity); list.setChoiceMode(ListView.CHOICE_MODE_SINGLE); list.setFocusable(true); List<String> rows=new ArrayList<>();
        // Rows mirror the first 200 entries of visible in the same order, so a clicked position
        // indexes visible directly.
        for(int i=0;i<Math.min(200,visible.size());i++){ Channel c=visible.get(i); rows.add(c.name+"\n"+c.reason); }
        list.setAdapter(new ArrayAdapter<String>(s.activity,android.R.layout.simple_list_item_1,rows){public View getView(int p,View v,ViewGroup g){ TextView t=(TextView)super.getView(p,v,g);t.setTextColor(WHITE);t.setTextSize(17);t.setPadding(14,12,14,12);SportsControls.styleRow(t);return t;}});
        root.addView(list,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1f)); list.setOnItemClickListener(new AdapterView.OnItemClickListener(){public void onItemClick(AdapterView<?> p,View v,int i,long id){ d.dismiss(); open(s,visible.get(i)); }});
        // Search EPG passes the channels currently listed, so a name search narrows what epg
        // checks.
        d.setView(root); d.setButton(AlertDialog.BUTTON_POSITIVE,"Search EPG",new DialogInterface.OnClickListener(){public void onClick(DialogInterface x,int y){ epg(s,visible); }});
        d.setButton(AlertDialog.BUTTON_NEUTRAL,"Search names",new DialogInterface.OnClickListener(){public void onClick(DialogInterface x,int y){ search(s); }});
        d.setButton(AlertDialog.BUTTON_NEGATIVE,"Close",new DialogInterface.OnClickListener(){public void onClick(DialogInterface x,int y){ release(s); }});
        // Both Close and cancelling clear modalOpen; the window is sized to 88% of the screen in
        // each direction once shown.
        d.setOnCancelListener(new DialogInterface.OnCancelListener(){public void onCancel(DialogInterface x){ release(s); }}); d.show(); SportsControls.channelDialog(d,list); d.getWindow().setLayout((int)(s.activity.getResources().getDisplayMetrics().widthPixels*.88),(int)(s.activity.getResources().getDisplayMetrics().heightPixels*.88));
    }
    /**
     * An empty or blank entry trims to "", which choose treats as no search and shows the default
     * list; Back returns to that same list.
     */
    static void search(final Session s) {
        final EditText e=new EditText(s.activity); e.setSingleLine(true); e.setHint("TNT, beIN, SuperSport, ESPN4...");
        new AlertDialog.Builder(s.activity).setTitle("Search your playlist names / EPG IDs").setView(e).setPositiveButton("Search",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){picker(s,e.getText().toString().trim(),null);}}).setNegativeButton("Back",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int w){picker(s,"",null);}}).setOnCancelListener(new DialogInterface.OnCancelListener(){public void onCancel(DialogInterface x){release(s);}}).show();
    }
    /**
     * The channel is re-resolved through the activity's own resolveChannel by id and name, because
     * the playlist may have changed since snapshot.
     */
    static void open(Session s, Channel c) {
        if(s.demo){toast(s.activity,"Demo selection: "+c.name);return;}
        // release runs before openChannel so the flag is already cleared when the channel opens;
        // any reflection or invocation failure toasts and releases.
        try{Class<?> e=Class.forName("com.fenvozo.livestore.models.EPGChannel");Method resolve=s.activity.getClass().getDeclaredMethod("resolveChannel",String.class,String.class);resolve.setAccessible(true);Object ch=resolve.invoke(s.activity,c.id,c.name);if(ch==null){toast(s.activity,"Channel is no longer in this playlist. Refresh and retry.");release(s);return;}if(Boolean.TRUE.equals(invoke(ch,"is_locked"))){toast(s.activity,"This channel is locked.");release(s);return;}Method open=s.activity.getClass().getDeclaredMethod("openChannel",e);open.setAccessible(true);release(s);open.invoke(s.activity,ch);}catch(Exception ex){toast(s.activity,"Could not open this playlist channel.");release(s);}
    }

    /**
     * A null value is sent as an empty parameter.
     */
    static String credential(String s) throws Exception { return URLEncoder.encode(s==null?"":s,"UTF-8"); }
    static JSONArray fetch(Session s, Channel c) throws Exception {
        // The key holds only the password's hash code; a cached array younger than 300000 ms is
        // returned without any request.
        String key=s.base+"|"+s.user+"|"+(s.password==null?0:s.password.hashCode())+"|"+c.id; EpgCache cached=CACHE.get(key); if(cached!=null&&System.currentTimeMillis()-cached.time<300000) return cached.listings;
        // Strips trailing slashes, then a trailing get.php, player_api.php or xmltv.php plus any
        // query, so a base pointing at one of those scripts still yields the server root.
        String root=s.base.replaceAll("/+$",""); root=root.replaceFirst("/(?:get|player_api|xmltv)\\.php(?:\\?.*)?$","");
        // Requests at most 12 short-EPG entries for the channel's stream id.
        URL u=new URL(root+"/player_api.php?username="+credential(s.user)+"&password="+credential(s.password)+"&action=get_short_epg&limit=12&stream_id="+credential(c.id));
        // Redirects are not followed, so a 3xx reply fails the non-200 check below like any other
        // error status.
        HttpURLConnection con=(HttpURLConnection)u.openConnection(); con.setConnectTimeout(2500); con.setReadTimeout(3500); con.setInstanceFollowRedirects(false); con.setRequestProperty("Accept","application/json");
        // The body is capped at 1048576 bytes; only a response with an epg_listings array is
        // cached, and anything else throws, which the caller counts as unavailable.
        try{ if(con.getResponseCode()!=HttpURLConnection.HTTP_OK) throw new IOException("EPG unavailable"); ByteArrayOutputStream b=new ByteArrayOutputStream(); InputStream in=con.getInputStream(); byte[] buf=new byte[4096]; int n; while((n=in.read(buf))!=-1){ if(b.size()+n>1048576) throw new IOException("EPG response too large"); b.write(buf,0,n);} in.close(); JSONObject j=new JSONObject(b.toString("UTF-8")); JSONArray l=j.optJSONArray("epg_listings"); if(l==null) throw new IOException("No EPG listings"); if(CACHE.size()>300) CACHE.clear(); CACHE.put(key,new EpgCache(l)); return l; }
        finally{con.disconnect();}
    }
    /**
     * Base64 decoding is tried only when the text uses that alphabet and its length is a multiple
     * of four; the decoded text is used only if it has no U+FFFD replacement character, otherwise
     * the input comes back unchanged.
     */
    static String decode(String s) {
        if(s==null) return ""; boolean base=s.matches("[A-Za-z0-9+/]+={0,2}")&&s.length()%4==0; if(base) try{ String x=new String(Base64.decode(s,Base64.DEFAULT),"UTF-8"); if(!x.contains("\uFFFD")) return x; }catch(Exception ignored){} return s;
    }
    /**
     * A missing or non-positive kickoff counts as today; seconds become milliseconds and year plus
     * day-of-year are compared in the device's default time zone.
     */
    public static boolean isToday(JSONObject game) { long ts=game.optLong("kickoff_ts",0); if(ts<=0) return true; Calendar now=Calendar.getInstance(), ev=Calendar.getInstance(); ev.setTimeInMillis(ts*1000L); return now.get(Calendar.YEAR)==ev.get(Calendar.YEAR)&&now.get(Calendar.DAY_OF_YEAR)==ev.get(Calendar.DAY_OF_YEAR); }
    /**
     * Mutates the array in place, replacing horario with the local HH:mm only for games that carry
     * a positive kickoff_ts.
     */
    public static void localTimes(JSONArray games) { for(int i=0;i<games.length();i++){ JSONObject g=games.optJSONObject(i); if(g==null) continue; long ts=g.optLong("kickoff_ts",0); if(ts>0) try{ g.put("horario",DateFormat.format("HH:mm",new Date(ts*1000L)).toString()); }catch(Exception ignored){} } }
    /**
     * Returns the first listing whose decoded title matches the teams (home_team else time1,
     * away_team else time2) and whose time window fits; timestamps above 100000000000 are treated
     * as milliseconds and divided by 1000.
     */
    static String programmeMatch(JSONObject game, JSONArray listings, long now) {
        // Programmes ending over 6 hours (21600 s) ago or starting over 48 hours (172800 s) ahead
        // are skipped, and a known kickoff must fall within 3 hours (10800 s) of the programme:
        // for 20:00-22:00, a 23:30 kickoff passes but 01:30 does not.
        if(listings==null) return null; for(int i=0;i<listings.length();i++){ JSONObject p=listings.optJSONObject(i); if(p==null) continue; String t=decode(p.optString("title","")); if(!SportsMatchLogic.matchesEvent(t,game.optString("home_team",game.optString("time1")),game.optString("away_team",game.optString("time2")),game.optString("event_title"))) continue; long s=p.optLong("start_timestamp",0), e=p.optLong("stop_timestamp",p.optLong("end_timestamp",0)); if(s>100000000000L)s/=1000; if(e>100000000000L)e/=1000; if(s<=0||e<=s||e<now-21600||s>now+172800) continue; long kickoff=game.optLong("kickoff_ts",0); if(kickoff>0&&(kickoff<s-10800||kickoff>e+10800)) continue; return "EPG event-title match: "+t+"\n"+DateFormat.format("EEE HH:mm",new Date(s*1000L))+" (device time)"; }
        return null;
    }
    static void epg(final Session s, final List<Channel> visible) {
        if(s.demo){picker(s,"","Demo: EPG search uses your IPTV provider when an account is loaded.");return;}
        if(s.base==null||s.base.length()==0||s.user==null||s.user.length()==0||s.password==null||s.password.length()==0){picker(s,"","Programme search requires an Xtream account with provider EPG. Name search still works.");return;}
        // An empty visible list falls back to the default candidates, and the pool is cut to its
        // first 80 entries.
        final List<Channel> pool=new ArrayList<>(visible); if(pool.isEmpty()) pool.addAll(choose(s,"")); if(pool.size()>80) pool.subList(80,pool.size()).clear();
        if(pool.isEmpty()){picker(s,"","No sports candidates found. Use Search names to choose channels first.");return;}
        // cancelled is shared by the progress dialog and both workers; checked and failed feed the
        // summary note.
        final AtomicBoolean cancelled=new AtomicBoolean(false); final AtomicInteger checked=new AtomicInteger(),failed=new AtomicInteger();
        final ProgressDialog p=new ProgressDialog(s.activity); p.setTitle("Search match in provider EPG"); p.setMessage("Checking up to "+pool.size()+" channels, about 25 seconds. Keep watching or cancel at any time."); p.setCancelable(true); p.setOnCancelListener(new DialogInterface.OnCancelListener(){public void onCancel(DialogInterface x){cancelled.set(true);release(s);}}); p.show();
        // Workers stop claiming new channels after 25 seconds, but a request already in flight
        // still runs to its own timeouts.
        final Handler ui=new Handler(Looper.getMainLooper()); final long deadline=System.currentTimeMillis()+25000;
        // next.getAndIncrement gives each channel to exactly one worker; the launcher thread waits
        // up to 33 seconds and then interrupts the pool.
        new Thread(new Runnable(){public void run(){ final List<Channel> hits=Collections.synchronizedList(new ArrayList<Channel>()); final AtomicInteger next=new AtomicInteger(); ExecutorService pool2=Executors.newFixedThreadPool(2); for(int t=0;t<2;t++) pool2.execute(new Runnable(){public void run(){while(!cancelled.get()&&System.currentTimeMillis()<deadline){int i=next.getAndIncrement(); if(i>=pool.size()) break; Channel c=pool.get(i); try{ JSONArray epg=fetch(s,c); String reason=programmeMatch(s.game,epg,System.currentTimeMillis()/1000); if(reason!=null){Channel hit=new Channel(c.id,c.name,c.epg,c.category);hit.reason=reason;hits.add(hit);} }catch(Exception e){failed.incrementAndGet();} checked.incrementAndGet(); }}}); pool2.shutdown(); try{ if(!pool2.awaitTermination(33,TimeUnit.SECONDS)) pool2.shutdownNow();} catch(InterruptedException e){pool2.shutdownNow();}
            // The result goes back to the main thread; after a cancel nothing is shown, since the
            // cancel listener already released. Hits appear in completion order, not re-sorted.
            ui.post(new Runnable(){public void run(){ if(cancelled.get()||s.activity.isFinishing()) return; p.dismiss(); String note="Checked "+checked.get()+" of "+pool.size()+" candidate channels; "+failed.get()+" unavailable. EPG may be incomplete. Times use your device timezone."; if(hits.isEmpty()) picker(s,"","No current/upcoming EPG titles matched both teams. "+note+"\nYou can still choose a sports channel manually; coverage is not verified."); else showList(s,new ArrayList<>(hits),note,false); }});
        }},"sports-epg-search").start();
    }
    /**
     * Builds a fixed game with one broadcaster and six categorized channels, marked demo so
     * selection only toasts and EPG search only shows a note.
     */
    public static void demo(Activity a) throws Exception {
        Session s=new Session(a,new JSONObject().put("time1","Al-Faisaly FC").put("time2","Al-Nassr").put("canais",new JSONArray().put(new JSONObject().put("nome","XSPORTS")))); s.demo=true;
        String[] names={"TNT SPORT 2","SUPERSPORTS LALIGA (FHD)","SUPERSPORTS PREMIER LEAGUE","BEIN SPORT 1 HD","Premier Sports 1","Eurosport 2 (FHD)"};
        for(int i=0;i<names.length;i++) s.all.add(new Channel("qa"+i,names[i],"","SPORTS | FOOTBALL")); picker(s,"",null);
    }
}
