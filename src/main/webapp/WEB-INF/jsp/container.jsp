Container host <input name="host" value="localhost"><br>
JMX port <input name="port"><br>
Login <input name="login"><br>
Password <input type="password" name="password"><br>
