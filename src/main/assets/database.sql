-- The app's database: DBAdapter.createDataBase runs this script once, when the database does not exist.

-- The outlet template: tempId (column 2) and its colours by index as CommonUtilities.getTemplateColorArray
-- gives them (0 header start, 1 header end, 2 header text, 3 background, 4 title; 5, 7, 8 the referral form's
-- background, boxes and text), bgimage a background image file.
CREATE TABLE dnm_outlet_template (id INTEGER PRIMARY KEY, name TEXT, tempId TEXT, color0 TEXT, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, color7 TEXT, color8 TEXT, bgimage TEXT);
INSERT INTO dnm_outlet_template VALUES (1, 'Rape is a Crime', '1', '#7B1FA2', '#C2185B', '#FFFFFF', '#FCE4EC', '#FFFFFF', '#4A148C', '#FFFFFF', '#F8BBD0', '#212121', '');

-- The drawer's rows (NavigationDrawerFragment, HomeScreen.loadList).
CREATE TABLE homeScreenTable (cName TEXT, ImageName TEXT, title TEXT, xtra TEXT, imageUrl TEXT, taborder INTEGER);
INSERT INTO homeScreenTable VALUES ('Notification', '', 'Notifications', '', '', 1);
INSERT INTO homeScreenTable VALUES ('Deals', '', 'Special Deals', '', '', 2);
INSERT INTO homeScreenTable VALUES ('Refer Friend', '', 'Refer Friend', '', '', 3);

CREATE TABLE notification (status TEXT, nId TEXT, outId TEXT, notificationName TEXT, shortDescription TEXT, description TEXT, startDate TEXT, endDate TEXT);
CREATE TABLE ReadNotification (p_id TEXT);
CREATE TABLE special_deal (imageUrl TEXT, imageName TEXT, sId TEXT, sName TEXT, sShortDescription TEXT, sDescription TEXT, sStartDate TEXT, sEndDate TEXT, outId TEXT);
CREATE TABLE ReadDeal (p_id TEXT);
CREATE TABLE couponProgramme (cpId TEXT, name TEXT, description TEXT, validno TEXT, activeNew TEXT);
CREATE TABLE redeemcount (cpId TEXT, redeemNumber TEXT);
